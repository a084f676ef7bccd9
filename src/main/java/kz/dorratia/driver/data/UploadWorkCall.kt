/*
 * Uploads a work image with its caption and returns the SiteWork the server answers with. The
 * caption goes as a plain-text body and the file as a part named image, and the api takes the
 * image part before the caption.
 */
package kz.dorratia.driver.data

import java.io.File

import kz.dorratia.driver.data.dto.SiteWork

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class UploadWorkCall(
    private val caption: String,
    private val file: File,
    private val repository: DriverRepository,
) : suspend () -> SiteWork {
    override suspend fun invoke(): SiteWork {
        val bodyPart = caption.toRequestBody("text/plain".toMediaTypeOrNull())
        val imagePart = MultipartBody.Part.createFormData(
            "image", file.name, file.asRequestBody("image/*"),
        )
        return repository.api.uploadWork(imagePart, bodyPart)
    }
}
