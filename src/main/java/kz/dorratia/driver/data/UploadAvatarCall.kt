/*
 * Uploads the file as the driver's avatar: one multipart part named image, carrying the file name,
 * sent through the repository's api.
 */
package kz.dorratia.driver.data

import java.io.File

import okhttp3.MultipartBody

internal class UploadAvatarCall(
    private val file: File,
    private val repository: DriverRepository,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val part = MultipartBody.Part.createFormData(
            "image", file.name, file.asRequestBody("image/*"),
        )
        repository.api.uploadAvatar(part)
    }
}
