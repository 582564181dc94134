// Stand-in for the GifProgressBar library's GifView (not served here): an ImageView.
package lal.adhish.gifprogressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class GifView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
