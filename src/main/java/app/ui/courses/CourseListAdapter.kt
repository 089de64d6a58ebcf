package app.ui.courses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.binding.DetailsPanelBinding
import app.binding.ProgressBinding
import app.binding.StatusRowBinding
import app.ui.base.BaseViewHolder
import app.ui.base.ListType
import app.ui.base.DeviceItemBase
import app.ui.base.ErrorStateViewHolder
import app.ui.base.ErrorType
import app.ui.base.ItemType
import app.ui.base.ListState
import app.ui.base.LoadingViewHolder
import app.ui.holders.CityViewHolder
import app.ui.holders.CourseViewHolder

/**
 * One adapter serves three list types; each ListType keeps its own list state and error type in
 * the base class, chosen by listType on every count, view type and bind.
 */
class CourseListAdapter(
    private val compactCourses: Boolean,
    private val onCityClick: (Int) -> Unit,
    private val onCourseClick: (String, String, ListType) -> Unit,
    private val onErrorClick: (ListType, ErrorType) -> Unit)
  : DeviceItemBase()
{
  override fun getDeviceHandle(): ListType { return listType }

  private var listType = ListType.Main
  fun setListType(value: ListType)
  {
    listType = value
    notifyDataSetChanged()
  }

  /**
   * Sets the state without an immediate refresh, then redraws once after listType has changed, so
   * the state is stored under the new type.
   */
  fun setListTypeAndState(value: ListType, state: ListState)
  {
    listType = value
    updateLockState(state, false)
    notifyDataSetChanged()
  }


  /**
   * The state is stored under the currently displayed listType; callers that need a different type
   * use onDeviceLockChanged.
   */
  override fun updateLockState(value: ListState, refresh: Boolean)
  {
    when(listType)
    {
      ListType.Main ->
        setLockState(value)

      ListType.Search ->
        setAuthState(value)

      ListType.Secondary ->
        setUpdateState(value)
    }

    if ( refresh )
      notifyDataSetChanged()
  }

  override fun handleConnectionState(e: ErrorType)
  {
    when(getDeviceHandle())
    {
      ListType.Main ->
        setConnectionState(e)

      ListType.Search ->
        setPairingState(e)

      ListType.Secondary ->
        setScanState(e)
    }

    notifyDataSetChanged()
  }

  override fun onDeviceFound(listType: ListType, state: ListState, error: ErrorType)
  {
    when(listType)
    {
      ListType.Main ->
      {
        setLockState(state)
        setConnectionState(error)
      }

      ListType.Search ->
      {
        setAuthState(state)
        setPairingState(error)
      }

      ListType.Secondary ->
      {
        setUpdateState(state)
        setScanState(error)
      }
    }

    // Updates for a list type that is not on screen are only stored; redrawing then would show
    // rows from the displayed type's state.
    if ( listType == getDeviceHandle() ) // only refresh if this list type is the one being displayed
      notifyDataSetChanged()
  }

  override fun onDeviceFound(listType: ListType, state: ListState, error: ErrorType, refresh: Boolean)
  {
    when(listType)
    {
      ListType.Main ->
      {
        setLockState(state)
        setConnectionState(error)
      }

      ListType.Search ->
      {
        setAuthState(state)
        setPairingState(error)
      }

      ListType.Secondary ->
      {
        setUpdateState(state)
        setScanState(error)
      }
    }

    // Unlike the three-argument overload, this one leaves the refresh to the caller and redraws
    // whatever type is displayed.
    if ( refresh )
      notifyDataSetChanged()
  }

  /**
   * Stores state for the given type without redrawing, even if that type is displayed; the caller
   * must refresh.
   */
  override fun onDeviceLockChanged(value: ListType, s: ListState)
  {
    when(value)
    {
      ListType.Main ->
        setLockState(s)

      ListType.Search ->
        setAuthState(s)

      ListType.Secondary ->
        setUpdateState(s)
    }
  }

  /**
   * Each holder cast assumes getItemViewType returned the matching type for this position and
   * state; a mismatch throws ClassCastException.
   */
  fun bindItem(holder: BaseViewHolder, position: Int)
  {
    when(listType)
    {
      ListType.Main ->
      {
        when (getLockState())
        {
          ListState.None -> { }
          // Only checks the holder type; a loading row needs no data.
          ListState.Loading -> { holder as LoadingViewHolder }
          ListState.Error -> { (holder as ErrorStateViewHolder).setErrorType(getConnectionState()) }
          ListState.WithData -> {
            val itemViewType = getItemViewType(position)

            // View types are compared with if/else because viewType() is a function, not a
            // constant usable in a when branch.
            if ( itemViewType == ItemType.Course.viewType() )
              (holder as CourseViewHolder).bind(getConnection()?.courseList?.get(position))
            else if ( itemViewType == ItemType.Error.viewType() )
              (holder as ErrorStateViewHolder).setErrorType(getConnectionState())
          }
        }
      }

      ListType.Search ->
      {
        when (getAuthState()) 
        {
          ListState.None -> { }
          ListState.Loading -> { holder as LoadingViewHolder }
          ListState.Error -> { (holder as ErrorStateViewHolder).setErrorType(getPairingState()) }
          ListState.WithData ->
          {
            val itemViewType = getItemViewType(position)

            if ( itemViewType == ItemType.City.viewType() )
              (holder as CityViewHolder).bind(getConnection()?.citySearchList)
            else if ( itemViewType == ItemType.Course.viewType() )
              // In search results with any cities, row 0 is the single city row, so course rows
              // are shifted by one: with 2 cities and 3 courses, positions 1..3 map to
              // courseSearchList[0..2].
              getConnection()?.let {
                if ( it.citySearchList.size > 0 )
                  (holder as CourseViewHolder).bind(it.courseSearchList[position - 1])
                else
                  (holder as CourseViewHolder).bind(it.courseSearchList[position])
              }
            else if ( itemViewType == ItemType.Error.viewType() )
              (holder as ErrorStateViewHolder).setErrorType(getPairingState())
          }
        }
      }

      ListType.Secondary ->
      {
        when(getUpdateState())
        {
          ListState.None -> { }
          ListState.Loading -> { holder as LoadingViewHolder }
          ListState.Error -> { (holder as ErrorStateViewHolder).setErrorType(getScanState()) }
          ListState.WithData -> {
            val itemViewType = getItemViewType(position)

            if ( itemViewType == ItemType.Course.viewType() )
              (holder as CourseViewHolder).bind(getConnection()?.courseByCityList?.get(position))
            else if ( itemViewType == ItemType.Error.viewType() )
              (holder as ErrorStateViewHolder).setErrorType(getScanState())
          }
        }
      }
    }
  }

  /**
   * Any view type not matched here, including ItemType.None and Error, gets an error holder.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
  {
    if ( viewType == ItemType.Loading.viewType() )
    {
      val binding = ProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return LoadingViewHolder(binding)
    }
    if ( viewType == ItemType.City.viewType() )
    {
      val binding = DetailsPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return CityViewHolder(binding, this::onCityClickInternal)
    }
    if ( viewType == ItemType.Course.viewType() )
    {
      val binding = StatusRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return CourseViewHolder(compactCourses, binding, this::onCourseClickInternal)
    }
    val binding = CaptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ErrorStateViewHolder(binding, false, this::onErrorClickInternal)
  }

  override fun getItemCount(): Int
  {
    when(listType)
    {
      ListType.Main ->
      {
        when(getLockState())
        {
          ListState.None -> return 0
          ListState.Loading -> return 1
          ListState.Error -> return 1
          ListState.WithData ->
          {
            // getConnection() is dereferenced with !! here before the null check below, so a null
            // connection in WithData throws rather than reaching the fallback of one row.
            if (getConnection()!!.courseList.size == 0)
              // Sets the error type during counting so that the error row bound for an empty list
              // reports CourseEmpty.
              setConnectionState(ErrorType.CourseEmpty)

            return if (getConnection() == null)
              1
            else if (getConnection()!!.courseList.size > 0)
              getConnection()!!.courseList.size
            else
              1
          }
        }
      }

      ListType.Search ->
      {
        when(getAuthState())
        {
          ListState.None -> return 0
          ListState.Loading -> return 1
          ListState.Error -> return 1
          ListState.WithData ->
          {
            if ( getConnection() == null )
              return 1

            var count = getConnection()!!.courseSearchList.size
            // the city list takes a single row on top of the courses
            if ( getConnection()!!.citySearchList.size > 0 )
              count++

            if ( count == 0 )
              // Switching the error type here lets the single fallback row, typed as Error by
              // getItemViewType, show an empty-search message instead of a stale one.
              setPairingState(ErrorType.SearchEmpty)

            // An empty result still returns one row so the error row can be drawn; 0 is returned
            // only for ListState.None.
            return if ( count > 0 ) count else 1
          }
        }
      }
      ListType.Secondary ->
      {
        when(getUpdateState())
        {
          ListState.None -> return 0
          ListState.Loading -> return 1
          ListState.Error -> return 1
          ListState.WithData -> {
            // Same as the Main branch: the !! runs before the null check, and an empty list sets
            // CourseEmpty for the fallback error row.
            if (getConnection()!!.courseByCityList.size == 0)
              setScanState(ErrorType.CourseEmpty)
            return if (getConnection() == null)
              1
            else if (getConnection()!!.courseByCityList.size > 0)
              getConnection()!!.courseByCityList.size
            else
              1
          }
        }
      }
    }
  }

  override fun getItemViewType(position: Int): Int
  {
    when (listType)
    {
      ListType.Main ->
        {
          when (getLockState())
          {
            ListState.None -> return ItemType.None.viewType()
            ListState.Loading -> return ItemType.Loading.viewType()
            ListState.Error -> return ItemType.Error.viewType()
            ListState.WithData -> {
              return if (getConnection() == null)
                ItemType.Error.viewType()
              else if (getConnection()!!.courseList.size > 0)
                ItemType.Course.viewType()
              else
                ItemType.Error.viewType()
            }
          }
        }
      ListType.Search ->
      {
        when (getAuthState())
        {
          ListState.None -> return ItemType.None.viewType()
          ListState.Loading -> return ItemType.Loading.viewType()
          ListState.Error -> return ItemType.Error.viewType()
          ListState.WithData -> {
            return if (getConnection() == null)
              ItemType.Error.viewType()
            else if (getConnection()!!.citySearchList.size > 0 && position == 0)
              ItemType.City.viewType()
            else if (getConnection()!!.courseSearchList.size > 0)
              ItemType.Course.viewType()
            else
              ItemType.Error.viewType()
          }
        }
      }
      ListType.Secondary ->
      {
        when (getUpdateState())
        {
          ListState.None -> return ItemType.None.viewType()
          ListState.Loading -> return ItemType.Loading.viewType()
          ListState.Error -> return ItemType.Error.viewType()
          ListState.WithData -> {
            return if (getConnection() == null)
              ItemType.Error.viewType()
            else if (getConnection()!!.courseByCityList.size > 0)
              ItemType.Course.viewType()
            else
              ItemType.Error.viewType()
          }
        }
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindItem(holder as BaseViewHolder, position)
  }

  private fun onCityClickInternal(num: Int)
  {
    onCityClick(num)
  }

  private fun onCourseClickInternal(id: String, name: String, handle: ListType)
  {
    onCourseClick(id, name, handle)
  }

  /**
   * The current list type is attached at click time, so a click reports the type displayed then,
   * not when the holder was created.
   */
  private fun onErrorClickInternal(st: ErrorType)
  {
    onErrorClick(getDeviceHandle(), st)
  }
}
