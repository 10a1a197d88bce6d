/*
 * Holds the current weather item in a LiveData for the UI to observe; getWeatherData fetches it
 * from a lazily created HomeRepository and stores it with setValue inside the a block.
 */
package com.ellelio.browser.ui.homepage

import androidx.lifecycle.MutableLiveData
import com.ellelio.browser.model.repository.HomeRepository
import com.ellelio.browser.model.bean.WeatherItem
import luyao.util.ktx.base.BaseViewModel

class WeatherViewModel : BaseViewModel() {
    private val repository by lazy { HomeRepository() }
    var mWeatherData = MutableLiveData<WeatherItem>()
    fun getWeatherData() {
        a {
            mWeatherData.setValue(repository.getWeatherData())
        }
    }

    fun getWeatherDataItem(): MutableLiveData<WeatherItem> {
        return mWeatherData
    }
}
