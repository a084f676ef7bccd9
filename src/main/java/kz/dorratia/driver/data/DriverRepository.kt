package kz.dorratia.driver.data

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Reads the whole file into memory before building the body, so the file must fit in the heap; a
 * missing or unreadable file throws here.
 */
internal fun File.asRequestBody(contentType: String): RequestBody =
    this.readBytes().toRequestBody(contentType.toMediaTypeOrNull())
