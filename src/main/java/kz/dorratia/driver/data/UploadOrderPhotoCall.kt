/*
 * Uploads a photo for one order: the phase string goes as a plain-text part and the file as a part
 * named photo. Both are passed with orderId to the repository's api, and a failing call throws to
 * the invoker.
 */
package kz.dorratia.driver.data

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class UploadOrderPhotoCall(
    private val phase: String,
    private val file: File,
    private val repository: DriverRepository,
    private val orderId: Long,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val phaseBody = phase.toRequestBody("text/plain".toMediaTypeOrNull())
        val photoPart = MultipartBody.Part.createFormData(
            "photo", file.name, file.asRequestBody("image/*"),
        )
        repository.api.uploadPhoto(orderId, phaseBody, photoPart)
    }
}
