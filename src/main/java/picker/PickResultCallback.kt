/*
 * Called by the activity result API with the outcome of a document pick. It reads the picked Uri,
 * names the copy after the provider's display name and streams the bytes into ActSettings' alarms
 * folder. It then refreshes the sound names and the spinners, and ActSettings' pendingSpinnerId
 * decides which cue gets the new sound.
 */
package picker

import android.app.Activity
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.lannevo.complextimer.ActSettings
import java.io.File

/**
 * Takes the sound picked from storage: copies it into the app's alarms folder, lists it and sets
 * it for the cue whose spinner asked for it. Without a pick, the spinners show the settings again.
 */
class PickResultCallback(private val activity: ActSettings) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // result.data is the returned Intent and its data is the picked Uri; either can be null,
        // and both cases take the early branch.
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) {
            // Without listeners, so that going back to the stored sound is not taken for a choice, which plays it.
            activity.clearSpinnerListeners()
            activity.applySettingsToViews(false)
            activity.setSpinnerListeners()
            return
        }
        val resolver = activity.contentResolver
        // The display name is preferred, then the Uri's last path segment; with neither, the
        // method returns without copying anything.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: return
        val dir = activity.getAlarmsDir()
        dir.mkdirs()
        // A file of the same name is truncated and overwritten, and a null input stream ends the
        // method before the lists are touched.
        resolver.openInputStream(uri)?.use { input -> File(dir, name).outputStream().use { input.copyTo(it) } } ?: return
        // The listeners stay off while the names reload and the adapter redraws, and they come
        // back only after the new sound is selected.
        activity.clearSpinnerListeners()
        activity.loadSoundNames()
        activity.dataAdapter.notifyDataSetChanged()
        activity.setStoredSound(name, activity.pendingSpinnerId)
        activity.setSpinnerListeners()
    }
}
