// Stand-in for the view properties that the Kotlin Android Extensions plugin generates for layout
// activity_splash_majia; the plugin can't be had in this Maven build.
package kotlinx.android.synthetic.main.activity_splash_majia

import android.app.Activity
import android.widget.FrameLayout
import com.qihoo.ftreade.R

val Activity.splashContainer: FrameLayout
    get() = findViewById<FrameLayout>(R.id.splashContainer)!!
