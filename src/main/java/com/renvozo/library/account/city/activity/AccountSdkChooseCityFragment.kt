/*
 * Shows one level of a place hierarchy (country, province, city, county) as a tappable list and
 * lets the user move down it one level at a time. Each fragment receives the items for its level
 * through the constructor. The adapter binds each item by its runtime type and passes clicks to
 * the companion handlers. Those handlers share the activity-scoped ChooseCityViewModel: a place
 * with children is stored there and replaced in R.id.lly_body by a back-stacked fragment listing
 * the children, while a place without children ends the choice by posting an AccountSdkPlace to
 * accountSdkPlaceLiveData.
 */
package com.renvozo.library.account.city.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import com.renvozo.library.account.util.AccountSdkUiManager

/**
 * The items arrive only through the constructor; a fragment built without them has a null list and
 * closes its activity in onCreateView.
 */
class AccountSdkChooseCityFragment constructor(val list: List<Any>? = null) : Fragment() {
    /**
     * Scoped to the activity, so every level's fragment reads and writes the same partial
     * selection across replacements.
     */
    private val viewModel: ChooseCityViewModel by lazy { ViewModelProvider(requireActivity()).get(ChooseCityViewModel::class.java) }
    /**
     * Lazy, so requireActivity is first called from onCreateView, when the fragment is attached;
     * the list is built in code with no layout file.
     */
    private val recyclerView: RecyclerView by lazy {
        RecyclerView(requireActivity()).apply {
            adapter = AddressAdapter(list ?: emptyList())
            layoutManager = LinearLayoutManager(requireActivity())
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Finishing the activity does not stop this method, so an empty list view is still
        // returned.
        if (list == null) {
            activity?.finish()
        }
        return recyclerView
    }


    /**
     * Both ids must exist in accountsdk_city_select_city_item.
     */
    class AddressViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val title: TextView = rootView.findViewById(R.id.tvw_item_title)
        val arrow: ImageView = rootView.findViewById(R.id.ivw_arrow)
    }


    /**
     * Inner, so the click lambdas can pass the enclosing fragment to the companion handlers.
     */
    inner class AddressAdapter(val list: List<Any>) : RecyclerView.Adapter<AddressViewHolder>() {

        private fun onBindCity(city: AccountSdkPlace.City, holder: AddressViewHolder) {
            holder.title.text = city.name
            // The arrow is GONE under material design or when country arrows are off. Otherwise a
            // city with counties shows it, and one with null or empty counties gets INVISIBLE,
            // which keeps the row's space.
            holder.arrow.visibility = if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) View.GONE else {
                if (city.counties?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }
            // The listener is reset on every bind so a recycled row never keeps a previous item's
            // click target.
            holder.itemView.setOnClickListener { view -> onCityClick(city, this@AccountSdkChooseCityFragment, view) }

        }

        private fun onBindCountry(country: AccountSdkPlace.Country, holder: AddressViewHolder) {
            holder.title.text = country.name
            holder.arrow.visibility = if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) View.GONE else {
                if (country.provinces?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }
            holder.itemView.setOnClickListener { view -> onCountryClick(country, this@AccountSdkChooseCityFragment, view) }
        }

        private fun onBindCounty(county: AccountSdkPlace.County, holder: AddressViewHolder) {
            holder.title.text = county.name
            // Counties are the last level, so no arrow is ever shown.
            holder.arrow.visibility = View.GONE
            holder.itemView.setOnClickListener { view -> onCountyClick(this@AccountSdkChooseCityFragment, county, view) }
        }

        private fun onBindProvince(province: AccountSdkPlace.Province, holder: AddressViewHolder) {
            holder.title.text = province.name
            holder.arrow.visibility = if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) View.GONE else {
                if (province.cities?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }
            holder.itemView.setOnClickListener { view -> onProvinceClick(province, this@AccountSdkChooseCityFragment, view) }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            // The branch is chosen by the item's runtime type; an item of any other type leaves
            // the holder as it was.
            when (val place = list[position]) {
                is AccountSdkPlace.County -> {
                    onBindCounty(place, holder)
                }
                is AccountSdkPlace.City -> {
                    onBindCity(place, holder)
                }
                is AccountSdkPlace.Province -> {
                    onBindProvince(place, holder)
                }
                is AccountSdkPlace.Country -> {
                    onBindCountry(place, holder)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            return AddressViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_city_select_city_item, parent, false)
            )
        }
    }

    companion object {
        /**
         * Combines the county with the country, province and city stored by earlier clicks; levels
         * above the starting list stay whatever the view model holds.
         */
        internal fun onCountyClick(fragment: AccountSdkChooseCityFragment, county: AccountSdkPlace.County, view: View) {
            fragment.viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(
                fragment.viewModel.country,
                fragment.viewModel.province,
                fragment.viewModel.city,
                county
            )
        }

        /**
         * For example, a country with three provinces is stored and a province fragment is pushed,
         * while a country whose provinces are null or empty is emitted at once with null province
         * and city.
         */
        internal fun onCountryClick(country: AccountSdkPlace.Country, fragment: AccountSdkChooseCityFragment, view: View) {
            if (country.provinces?.isNotEmpty() == true) {
                fragment.viewModel.country = country
                // If the fragment has no activity, the chain yields null and the click does
                // nothing.
                fragment.activity?.supportFragmentManager?.run {
                    beginTransaction()
                        .replace(R.id.lly_body, AccountSdkChooseCityFragment(country.provinces))
                        .addToBackStack("province")
                        .commitAllowingStateLoss()
                } ?: return
            } else {
                fragment.viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(
                    country,
                    null,
                    null
                )
            }
        }

        internal fun onCityClick(city: AccountSdkPlace.City, fragment: AccountSdkChooseCityFragment, view: View) {
            if (city.counties?.isNotEmpty() == true) {
                // Stored before navigating, because onCountyClick reads it back when a county is
                // chosen.
                fragment.viewModel.city = city
                fragment.activity?.supportFragmentManager?.run {
                    beginTransaction()
                        .replace(R.id.lly_body, AccountSdkChooseCityFragment(city.counties))
                        .addToBackStack("county")
                        .commitAllowingStateLoss()
                } ?: return
            } else {
                fragment.viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(
                    fragment.viewModel.country,
                    fragment.viewModel.province,
                    city
                )
            }
        }

        internal fun onProvinceClick(province: AccountSdkPlace.Province, fragment: AccountSdkChooseCityFragment, view: View) {
            if (province.cities?.isNotEmpty() == true) {
                fragment.viewModel.province = province
                // commitAllowingStateLoss lets the replacement go through even after the activity
                // state was saved, though the change can then be lost if that state is restored.
                fragment.activity?.supportFragmentManager?.run {
                    beginTransaction()
                        .replace(R.id.lly_body, AccountSdkChooseCityFragment(province.cities))
                        .addToBackStack("city")
                        .commitAllowingStateLoss()
                }
            } else {
                // Uses the country stored by an earlier click and leaves city null.
                fragment.viewModel.accountSdkPlaceLiveData.value = AccountSdkPlace(
                    fragment.viewModel.country,
                    province,
                    null
                )
            }
        }
    }
}
