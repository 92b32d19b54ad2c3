/*
 * Loads the company's group list in a coroutine and publishes it along with a loading flag and
 * one-shot error events. loadGroupList sets loading to true and fetches only while groupDataList
 * is still null. On an exception it posts a ViewModelErrorEvent, and it always clears loading in
 * finally.
 */
package ru.melsaro.mterm.ui.group

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.ui.BaseViewModelEvent
import ru.melsaro.mterm.ui.ViewModelErrorEvent

class ProductGroupTreeViewModel : LifecycleViewModel() {

    val isLoadingLiveData = MutableLiveData(false)

    /**
     * LiveEvent delivers each error once, so a recreated view does not navigate to the error
     * screen again.
     */
    val eventLiveData = LiveEvent<BaseViewModelEvent>()
    val groupDataList = MutableLiveData<List<GroupData>>()

    fun loadGroupList() {

        viewModelScope.launch {

            try {

                isLoadingLiveData.value = true

                // Groups are loaded only once per view model
                if (groupDataList.value == null) {

                    val company = App.domainProvider.getCompany()

                    groupDataList.value = company.getGroupDataList()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()

                eventLiveData.value = ViewModelErrorEvent(ex)
            } finally {
                isLoadingLiveData.value = false
            }
        }
    }
}
