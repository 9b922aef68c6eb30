/*
 * Searches local audio by name through LocalMusicManager on the IO dispatcher and publishes the
 * matches through audioLiveData, marking each one as downloaded.
 */
package com.dordeno.vivacut.editor.music.local

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalMusicViewModel : ViewModel() {

    val audioLiveData = MutableLiveData<List<DBTemplateAudioInfo>>()

    suspend fun queryByName(query: String) = withContext(Dispatchers.IO) {
        // postValue is needed because this block runs off the main thread.
        audioLiveData.postValue(LocalMusicManager.getInstance().searchAudio(query).apply {
            forEach { item ->
                item.isDownloaded = true
            }
        })
    }

    fun clearResults() {
        // Setting value directly means this must be called on the main thread.
        audioLiveData.value = emptyList()
    }

}
