package app.ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holder of a row that is built once and never rebound (header image, banner ad). */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
