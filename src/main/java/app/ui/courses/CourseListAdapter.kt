/*
 * Feeds a RecyclerView with one of three course lists, picked by listType: Main reads courseList,
 * Search reads citySearchList and courseSearchList, and Secondary reads courseByCityList. Each
 * list type keeps its own ListState and ErrorType in base-class fields. getItemCount,
 * getItemViewType and bindItem each branch first on listType and then on that type's ListState, so
 * they must stay in step. None gives no rows, Loading and Error give one row, and WithData gives
 * one row per entry or a single error row when data is absent or empty. The override callbacks
 * write the state fields, and clicks from holders are forwarded to the constructor callbacks.
 */
package app.ui.courses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.binding.DetailsPanelBinding
import app.binding.ProgressBinding
import app.binding.StatusRowBinding
import app.ui.base.BaseViewHolder
import app.ui.base.CourseType
import app.ui.base.DeviceItemBase
import app.ui.base.ErrorStateViewHolder
import app.ui.base.ErrorType
import app.ui.base.ItemType
import app.ui.base.ListState
import app.ui.base.LoadingViewHolder
import app.ui.holders.CityViewHolder
import app.ui.holders.CourseViewHolder

/**
 * One adapter serves three list types; each CourseType keeps its own list state and error type in
 * the base class, chosen by listType on every count, view type and bind.
 */
class CourseListAdapter(
    private val compactCourses: Boolean,
    private val onCityClick: (Int) -> Unit,
    private val onCourseClick: (String, String, CourseType) -> Unit,
    private val onErrorClick: (CourseType, ErrorType) -> Unit)
  : DeviceItemBase()
{
  /**
   * Always mirrors the list type on screen, so handleConnectionState and onErrorClickInternal
   * follow setListType.
   */
  override val deviceHandle: CourseType get() = listType

  /**
   * Starts on Main. Changing it alters no stored state, only which state fields and which list are
   * read.
   */
  private var listType = CourseType.Main
  /**
   * Redraws everything because the new type may give a different count and view type at every
   * position.
   */
  fun setListType(value: CourseType)
  {
    listType = value
    notifyDataSetChanged()
  }

  /**
   * listType is set first because updateLockState writes the state field of the current list type.
   * Its own refresh is skipped since one notifyDataSetChanged follows.
   */
  fun setListTypeAndState(value: CourseType, state: ListState)
  {
    listType = value
    updateLockState(state, false)
    notifyDataSetChanged()
  }


  /**
   * Writes the ListState of the list shown now. For example, while Search is shown this sets
   * authState and leaves lockState alone.
   */
  override fun updateLockState(value: ListState, refresh: Boolean)
  {
    when(listType)
    {
      CourseType.Main ->
        lockState = value

      CourseType.Search ->
        authState = value

      CourseType.Secondary ->
        updateState = value
    }

    if ( refresh )
      notifyDataSetChanged()
  }

  /**
   * Stores the error type for the shown list and always redraws, so an error row already on screen
   * is rebound with the new type.
   */
  override fun handleConnectionState(e: ErrorType)
  {
    when(deviceHandle)
    {
      CourseType.Main ->
        connectionState = e

      CourseType.Search ->
        pairingState = e

      CourseType.Secondary ->
        scanState = e
    }

    notifyDataSetChanged()
  }

  /**
   * The list type comes from the caller, so state for a list that is not on screen is stored ahead
   * and read once setListType switches to it.
   */
  override fun onDeviceFound(listType: CourseType, state: ListState, error: ErrorType)
  {
    when(listType)
    {
      CourseType.Main ->
      {
        lockState = state
        connectionState = error
      }

      CourseType.Search ->
      {
        authState = state
        pairingState = error
      }

      CourseType.Secondary ->
      {
        updateState = state
        scanState = error
      }
    }

    if ( listType == deviceHandle ) // only refresh if this list type is the one being displayed
      notifyDataSetChanged()
  }

  /**
   * Makes the same field writes as onDeviceFound, but redraws only on the refresh flag, even when
   * listType is not the list on screen.
   */
  override fun onDeviceStateChanged(listType: CourseType, state: ListState, error: ErrorType, refresh: Boolean)
  {
    when(listType)
    {
      CourseType.Main ->
      {
        lockState = state
        connectionState = error
      }

      CourseType.Search ->
      {
        authState = state
        pairingState = error
      }

      CourseType.Secondary ->
      {
        updateState = state
        scanState = error
      }
    }

    if ( refresh )
      notifyDataSetChanged()
  }

  /**
   * Stores the state only, with no redraw, so the change shows at the next notify or rebind.
   */
  override fun onDeviceLockChanged(value: CourseType, s: ListState)
  {
    when(value)
    {
      CourseType.Main ->
        lockState = s

      CourseType.Search ->
        authState = s

      CourseType.Secondary ->
        updateState = s
    }
  }

  /**
   * Casts the holder to the class onCreateViewHolder built for the view type getItemViewType gives
   * this position. Both read the same state, so they must change together.
   */
  fun bindItem(holder: BaseViewHolder, position: Int)
  {
    when(listType)
    {
      CourseType.Main ->
      {
        when (lockState)
        {
          ListState.None -> { }
          // A loading row has no data to bind, so the cast only checks the holder's type.
          ListState.Loading -> { holder as LoadingViewHolder }
          ListState.Error -> { (holder as ErrorStateViewHolder).setErrorType(connectionState) }
          ListState.WithData -> {
            // The view type is recomputed so that a WithData list with no data binds the fallback
            // error row instead of a course.
            val itemViewType = getItemViewType(position)

            if ( itemViewType == ItemType.Course.viewType() )
              (holder as CourseViewHolder).bind(connection?.courseList?.get(position))
            else if ( itemViewType == ItemType.Error.viewType() )
              (holder as ErrorStateViewHolder).setErrorType(connectionState)
          }
        }
      }

      CourseType.Search ->
      {
        when (authState) 
        {
          ListState.None -> { }
          ListState.Loading -> { holder as LoadingViewHolder }
          ListState.Error -> { (holder as ErrorStateViewHolder).setErrorType(pairingState) }
          ListState.WithData ->
          {
            val itemViewType = getItemViewType(position)

            // The city holder gets the whole city list in one row.
            if ( itemViewType == ItemType.City.viewType() )
              (holder as CityViewHolder).bind(connection?.citySearchList)
            else if ( itemViewType == ItemType.Course.viewType() )
              // With cities present, row 0 is the city row and courses shift by one. For example,
              // 2 cities and 3 courses bind positions 1 to 3 to courseSearchList indexes 0 to 2;
              // with no cities, position 2 binds index 2.
              connection?.let {
                if ( it.citySearchList.size > 0 )
                  (holder as CourseViewHolder).bind(it.courseSearchList[position - 1])
                else
                  (holder as CourseViewHolder).bind(it.courseSearchList[position])
              }
            else if ( itemViewType == ItemType.Error.viewType() )
              (holder as ErrorStateViewHolder).setErrorType(pairingState)
          }
        }
      }

      CourseType.Secondary ->
      {
        when(updateState)
        {
          ListState.None -> { }
          ListState.Loading -> { holder as LoadingViewHolder }
          ListState.Error -> { (holder as ErrorStateViewHolder).setErrorType(scanState) }
          ListState.WithData -> {
            val itemViewType = getItemViewType(position)

            if ( itemViewType == ItemType.Course.viewType() )
              (holder as CourseViewHolder).bind(connection?.courseByCityList?.get(position))
            else if ( itemViewType == ItemType.Error.viewType() )
              (holder as ErrorStateViewHolder).setErrorType(scanState)
          }
        }
      }
    }
  }

  /**
   * Builds a holder per view type. Every type not matched above, Error and None included, falls
   * through to the error holder.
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

  /**
   * Counts must match the positions getItemViewType and bindItem handle. As a side effect, the
   * WithData branches record an empty-list error type, which the single fallback row then shows.
   */
  override fun getItemCount(): Int
  {
    when(listType)
    {
      CourseType.Main ->
      {
        when(lockState)
        {
          ListState.None -> return 0
          ListState.Loading -> return 1
          ListState.Error -> return 1
          ListState.WithData ->
          {
            // Only an existing but empty courseList sets CourseEmpty. With a null connection the
            // count is still 1, but connectionState keeps its earlier value.
            if (connection?.courseList?.size == 0)
              connectionState = ErrorType.CourseEmpty

            return if (connection == null)
              1
            else if (connection!!.courseList.size > 0)
              connection!!.courseList.size
            else
              1
          }
        }
      }

      CourseType.Search ->
      {
        when(authState)
        {
          ListState.None -> return 0
          ListState.Loading -> return 1
          ListState.Error -> return 1
          ListState.WithData ->
          {
            if ( connection == null )
              return 1

            // For example, 0 courses and 2 cities give count 1, a city row only. 0 courses and 0
            // cities give count 0, which sets SearchEmpty and returns 1 for the error row.
            var count = connection!!.courseSearchList.size
            // the city list takes a single row on top of the courses
            if ( connection!!.citySearchList.size > 0 )
              count++

            if ( count == 0 )
              pairingState = ErrorType.SearchEmpty

            return if ( count > 0 ) count else 1
          }
        }
      }
      CourseType.Secondary ->
      {
        when(updateState)
        {
          ListState.None -> return 0
          ListState.Loading -> return 1
          ListState.Error -> return 1
          ListState.WithData -> {
            // Same as the Main branch: an empty list sets CourseEmpty for the fallback error row.
            if (connection?.courseByCityList?.size == 0)
              scanState = ErrorType.CourseEmpty
            return if (connection == null)
              1
            else if (connection!!.courseByCityList.size > 0)
              connection!!.courseByCityList.size
            else
              1
          }
        }
      }
    }
  }

  /**
   * For Search, position 0 is the city row only when cities exist. Every other position is a
   * course if any courses exist, else the error row. Main and Secondary give every row the same
   * type.
   */
  override fun getItemViewType(position: Int): Int
  {
    when (listType)
    {
      CourseType.Main ->
        {
          when (lockState)
          {
            ListState.None -> return ItemType.None.viewType()
            ListState.Loading -> return ItemType.Loading.viewType()
            ListState.Error -> return ItemType.Error.viewType()
            ListState.WithData -> {
              return if (connection == null)
                ItemType.Error.viewType()
              else if (connection!!.courseList.size > 0)
                ItemType.Course.viewType()
              else
                ItemType.Error.viewType()
            }
          }
        }
      CourseType.Search ->
      {
        when (authState)
        {
          ListState.None -> return ItemType.None.viewType()
          ListState.Loading -> return ItemType.Loading.viewType()
          ListState.Error -> return ItemType.Error.viewType()
          ListState.WithData -> {
            return if (connection == null)
              ItemType.Error.viewType()
            else if (connection!!.citySearchList.size > 0 && position == 0)
              ItemType.City.viewType()
            else if (connection!!.courseSearchList.size > 0)
              ItemType.Course.viewType()
            else
              ItemType.Error.viewType()
          }
        }
      }
      CourseType.Secondary ->
      {
        when (updateState)
        {
          ListState.None -> return ItemType.None.viewType()
          ListState.Loading -> return ItemType.Loading.viewType()
          ListState.Error -> return ItemType.Error.viewType()
          ListState.WithData -> {
            return if (connection == null)
              ItemType.Error.viewType()
            else if (connection!!.courseByCityList.size > 0)
              ItemType.Course.viewType()
            else
              ItemType.Error.viewType()
          }
        }
      }
    }
  }

  /**
   * onCreateViewHolder returns BaseViewHolder, so this cast holds for rows this adapter created.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindItem(holder as BaseViewHolder, position)
  }

  private fun onCityClickInternal(num: Int)
  {
    onCityClick(num)
  }

  private fun onCourseClickInternal(id: String, name: String, handle: CourseType)
  {
    onCourseClick(id, name, handle)
  }

  /**
   * The list type is added here from what is shown when the click happens, not from when the row
   * was bound.
   */
  private fun onErrorClickInternal(st: ErrorType)
  {
    onErrorClick(deviceHandle, st)
  }
}
