/*
 * Lists tees or a single loading row, chosen by the current state. setItems only stores the tees,
 * so a caller must then call notifyStateChange with refresh true before the rows change. A tap
 * reports the tee's id, which may be null.
 */
package adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconTextBinding
import app.binding.ProgressBinding
import app.model.Tee
import app.model.TeeBoxes
import app.ui.base.ListState

/**
 * The tee boxes of a course: a loading row until they arrive, then one row per tee, its name beside
 * a mark in the tee's colour. A tap hands on the tee id.
 */
class SelectTeeBoxAdapter(private val onTeeClick: (Int?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var tees: List<Tee> = emptyList()
    private var state = ListState.None

    fun setItems(teeBoxes: TeeBoxes?) {
        tees = teeBoxes?.teeList ?: emptyList()
    }

    fun notifyStateChange(newState: ListState, refresh: Boolean) {
        state = newState
        if (refresh) notifyDataSetChanged()
    }

    /**
     * While Loading there is exactly one row whatever tees are held; any other state shows one row
     * per tee, so an empty list shows none.
     */
    override fun getItemCount(): Int = if (state == ListState.Loading) 1 else tees.size

    /**
     * The type depends only on the state, so during Loading position 0 is the progress row.
     */
    override fun getItemViewType(position: Int): Int = if (state == ListState.Loading) LOADING else TEE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == LOADING) object : RecyclerView.ViewHolder(ProgressBinding.inflate(inflater, parent, false).root) {}
        else TeeHolder(IconTextBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading holder has nothing to bind, so it is skipped.
        if (holder is TeeHolder) holder.bind(tees[position])
    }

    private inner class TeeHolder(private val binding: IconTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(tee: Tee) {
            binding.label.text = tee.teeName
            // Any colour that parseColor rejects, missing or malformed, falls back to gray instead
            // of throwing.
            binding.icon.setColorFilter(runCatching { Color.parseColor(tee.teeColor) }.getOrDefault(Color.GRAY))
            itemView.setOnClickListener { onTeeClick(tee.teeId) }
        }
    }

    private companion object {
        const val LOADING = 0
        const val TEE = 1
    }
}
