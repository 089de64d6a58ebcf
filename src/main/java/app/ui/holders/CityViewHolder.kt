/*
 * Fills three fixed row slots from the first three cities of the list; any further cities are
 * ignored. Rows without a city are hidden, and a null list hides all three rows and the divider.
 */
package app.ui.holders

import android.view.View
import android.widget.TextView
import app.binding.DetailsPanelBinding
import app.model.City
import app.ui.base.BaseViewHolder

/** The one row of a search that lists the matching cities, up to three; a tap gives the city's index. */
class CityViewHolder(
    private val binding: DetailsPanelBinding,
    private val onCityClick: (Int) -> Unit
) : BaseViewHolder(binding.root) {
    /**
     * Each triple is a row's container, its name text and its country text, in display order.
     */
    private val rows = listOf(
        Triple(binding.headerLayout, binding.titleText, binding.subtitleText),
        Triple(binding.bodyLayout, binding.valueText, binding.labelText),
        Triple(binding.footerLayout, binding.detailText, binding.footnoteText)
    )

    fun bind(cities: List<City>?) {
        // For example, with two cities, rows 0 and 1 show, row 2 is gone and the divider is
        // visible.
        rows.forEachIndexed { index, (layout, name, country) ->
            val city = cities?.getOrNull(index)
            layout.visibility = if (city == null) View.GONE else View.VISIBLE
            if (city != null) {
                show(name, city.courseAddress)
                // A null country shows as empty text rather than a stale value.
                show(country, city.cityCountry ?: "")
                // The index passed on is the city's position in the list. Only visible rows get a
                // new listener.
                layout.setOnClickListener { onCityClick(index) }
            }
        }
        // The divider shows only when more than one city is listed.
        binding.divider.visibility = if ((cities?.size ?: 0) > 1) View.VISIBLE else View.GONE
    }

    private fun show(view: TextView, text: String) {
        prepareView(view)
        view.text = text
    }
}
