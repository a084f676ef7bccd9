/*
 * A suspend block that, once launched in a coroutine, hands its file to
 * ImageCompressor.compressInPlace and ignores the scope it gets.
 */
package kz.dorratia.driver.ui.home

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kz.dorratia.driver.util.ImageCompressor

internal class CompressAvatar(private val file: File) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { ImageCompressor.compressInPlace(file) } }
