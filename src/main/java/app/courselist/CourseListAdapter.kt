package app.courselist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.binding.IconTextBinding
import app.binding.ProgressBinding
import app.ui.base.BaseViewHolder
import app.ui.base.CourseType
import app.ui.base.DeviceItemBase
import app.ui.base.ErrorStateViewHolder
import app.ui.base.ErrorType
import app.ui.base.ItemType
import app.ui.base.ListState
import app.ui.base.LoadingViewHolder
import repository.product.Product

// This class extends the DeviceItemBase class
// It is a custom adapter that extends the RecyclerView.Adapter class
class CourseListAdapter(private val clickHandler: (Int, Product) -> Unit) : DeviceItemBase() {

    private var items: ArrayList<Product>? = null
    private var listType: CourseType = CourseType.Main

    // A function that overrides a function in the parent class
    // Gets the device handle
    override val deviceHandle: CourseType
        get() = listType

    // This function is called when a user clicks an item in the list
    private fun selectItem(pos: Int, item: Product) {

        // The external handler runs before the selection flags change, so it still sees the
        // previous selection.
        clickHandler(pos, item)

        // Set the IsSelected property of all items to false
        for (i in items ?: emptyList<Product>()) {
            i.isSelected = false
        }
        // Set the IsSelected property of the clicked item to true
        items?.get(pos)?.isSelected = true

        // Update the list
        notifyDataSetChanged()
    }

    // This function updates the lock state of the items
    override fun updateLockState(lockState: ListState, notify: Boolean) {
        if (listType == CourseType.Main) {
            // Lock state is stored only for the main list, yet the refresh may still run for any
            // list type.
            this.lockState = lockState
        }
        if (notify) notifyDataSetChanged()
    }

    // This function handles the connection state
    override fun handleConnectionState(connectionState: ErrorType) {
        if (deviceHandle == CourseType.Main) {
            this.connectionState = connectionState
        }
        notifyDataSetChanged()
    }

    // Sets the lock state and connection state for the main list
    // Refreshes only when the given list type is the current one
    override fun onDeviceFound(listType: CourseType, lockState: ListState, connectionState: ErrorType) {
        if (listType == CourseType.Main) {
            this.lockState = lockState
            this.connectionState = connectionState
        }
        if (listType == deviceHandle) {
            notifyDataSetChanged()
        }
    }

    // Sets the lock state and connection state for the main list
    // Refreshes only when notify is set
    override fun onDeviceStateChanged(listType: CourseType, lockState: ListState, connectionState: ErrorType, notify: Boolean) {
        if (listType == CourseType.Main) {
            this.lockState = lockState
            this.connectionState = connectionState
        }
        if (notify) notifyDataSetChanged()
    }

    // Sets the lock state
    override fun onDeviceLockChanged(deviceHandle: CourseType, lockState: ListState) {
        // Unlike the other callbacks, this stores the lock state whatever the list type and does
        // not refresh.
        this.lockState = lockState
    }

    // This function selects a product in the list
    fun selectProduct(product: Product?): Boolean {
        // Set the IsSelected property of all items to false
        for (item in items ?: emptyList()) {
            item.isSelected = false
        }
        // Clearing happens before the null check, so passing null deselects everything and returns
        // false.
        if (product == null) {
            notifyDataSetChanged()
            return false
        }

        // Find the index of the matching item ID
        val matchId = items?.indexOfFirst { it.id_product == product.id_product }

        // Set the IsSelected property of the matched item to true
        return if (matchId != null && matchId > -1) {
            items?.get(matchId)?.isSelected = true
            notifyDataSetChanged()
            true
        } else {
            // Return false if no match found
            false
        }

    }
    // Binds the holder of the main list according to the list state
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the main list binds rows; any other list type leaves its holders unbound.
        if (listType == CourseType.Main) {

            when (lockState) {
                ListState.Loading -> {
                    holder as LoadingViewHolder
                }
                ListState.WithData -> {
                    val itemType = getItemViewType(position)
                    if (itemType == ItemType.Course.viewType()) {
                        holder as CourseViewHolder
                        holder.bind(items?.get(position))
                    } else if (itemType == ItemType.Error.viewType()) {
                        holder as ErrorStateViewHolder
                        holder.setErrorType(connectionState)
                    }
                }
                ListState.None -> {

                }
                ListState.Error -> {

                }
            }

        }

    }

    // This function creates a view holder
    // It inflates the layout and sets the click handler
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int) : BaseViewHolder {

        // The error row of an empty list gets its caption holder; every other type but Loading
        // is built as a CourseViewHolder.
        return if (itemType == ItemType.Loading.viewType()) {
            val binding = ProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LoadingViewHolder(binding)
        } else if (itemType == ItemType.Error.viewType()) {
            val binding = CaptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ErrorStateViewHolder(binding, false) { }
        } else {
            val binding = IconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val clickHandler = { pos: Int, device: Product -> selectItem(pos, device) }
            CourseViewHolder(binding, clickHandler)

        }
    }

    // This function sets the items in the list
    fun setItems(items: ArrayList<Product>?) {
        // No refresh is triggered here; callers must notify or change state afterwards for the
        // rows to update.
        this.items = items
    }

    // This function gets the number of items in the list
    override fun getItemCount(): Int {
        // WithData with no items still reports one row so the error view can show in place of an
        // empty list.
        return when (lockState) {
            ListState.None -> 0
            ListState.Loading -> 1
            ListState.WithData -> {
                val c = items?.size ?: 0
                if (c <= 0) 1 else c
            }

            ListState.Error -> 1
        }
    }

    // This function gets the item type of an item in the list
    override fun getItemViewType(position: Int): Int {
        return when (lockState) {
            ListState.None -> ItemType.None.viewType()
            ListState.Loading -> ItemType.Loading.viewType()
            ListState.WithData -> {
                val c = items?.size ?: 0
                // Must agree with getItemCount: an empty WithData list gives its single row the
                // error type, otherwise every row is a course.
                if (c <= 0) ItemType.Error.viewType() else ItemType.Course.viewType()
            }

            ListState.Error -> ItemType.Error.viewType()
        }
    }
}
