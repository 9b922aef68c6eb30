/*
 * Keeps localMusicLiveData in step with the audio that LocalMusicManager has stored. Both insert
 * paths save through insertAudios, which then reloads the full list with getLocals. insertManually
 * first merges the picked URIs with the files already found by a scan. All work runs on
 * Dispatchers.IO.
 */
package com.dordeno.vivacut.editor.music.local

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharedLocalMusicViewModel : ViewModel() {

    val localMusicLiveData = MutableLiveData<List<DBTemplateAudioInfo>>()

    suspend fun insertAudios(audioList: List<DBTemplateAudioInfo>) = withContext(Dispatchers.IO) {
        LocalMusicManager.getInstance().saveAudioInfos(audioList)
        getLocals()
    }

    suspend fun insertManually(context: Context, selectedUri: List<Uri>) = withContext(Dispatchers.IO) {
        with(LocalMusicManager.getInstance()) {
            val existingAudioList = scanLocalMusic(context, false)
            val existingPaths = existingAudioList.map { it.musicFilePath }
            val selectedAudioList = LocalMusicManager.createAudioInfosFromUris(context, selectedUri)
            val selectedPaths = selectedAudioList.map { it.musicFilePath }
            // Already known files that were picked again are flagged as added to local
            val duplicatedAudioList = existingAudioList.filter { it.musicFilePath in selectedPaths }.apply {
                forEach { item ->
                    item.isAddToLocal = 1
                }
            }
            // Only picked files whose path is not already known become new entries, so a file
            // found in both lists is saved once, as the flagged existing entry. Example: existing
            // {a, b} and picked {b, c} save b flagged as added plus a new entry for c.
            val filteredAudioList = selectedAudioList.filter { it.musicFilePath !in existingPaths }
            insertAudios(duplicatedAudioList + filteredAudioList)
        }
    }

    suspend fun getLocals() = withContext(Dispatchers.IO) {
        // Every stored row is marked as downloaded before it is posted from the IO thread.
        localMusicLiveData.postValue(LocalMusicManager.getInstance().queryAllAudio().apply {
            forEach { item ->
                item.isDownloaded = true
            }
        })
    }

}
