package app.firmware

import androidx.lifecycle.MutableLiveData
import api.request.AccountType
import app.bluetooth.ConnectionError
import app.bluetooth.UpdateFWStatus
import app.bluetooth.UpdateState
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.fenlanex.fenlanex.bluetooth.BluetoothResult
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

class FirmwareViewModel : BaseViewModel() {

    val resultLiveData = MutableLiveData<UpdateFWStatus>()

    fun checkForUpdate() {
        val firmware = bluetoothService().getDeviceName(selectedProduct())
        if (firmware.isNullOrBlank()) {
            resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, connectionError = ConnectionError.NOT_CONNECTED))
            return
        }
        resultLiveData.postValue(UpdateFWStatus(UpdateState.PRELOADING))
        addJob(launch(Dispatchers.IO) {
            val result = fenlanexRepository().fetchCourseTee(selectedProduct()?.id_product ?: -1, firmware).await()
            when (result) {
                is ApiResult.Success -> {
                    val details = result.data
                    resultLiveData.postValue(if (compareVersionStrings(firmware, details.firmwareVersion)) {
                        UpdateFWStatus(UpdateState.UPDATE_AVAILABLE, firmwareUrl = details.firmwareUrl)
                    } else {
                        UpdateFWStatus(UpdateState.ALREADY_LATEST)
                    })
                }
                is ApiResult.Failure -> resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, failure = result.exception))
            }
        })
    }

    fun downloadFirmware(url: String?) {
        val parts = splitBaseUrl(url)
        resultLiveData.postValue(UpdateFWStatus(UpdateState.LOADING))
        if (parts != null) {
            addJob(launch(Dispatchers.IO) {
                val result = fenlanexRepository().fetchLoginResult(parts[0], parts[1]).await()
                when (result) {
                    is ApiResult.Success -> {
                        result.data?.bluetoothCommands
                            ?.let { commands ->
                                bluetoothService().writeData(localRepository().product(), commands) { res ->
                                    handleBluetoothResult(res)
                                }
                            } ?: resultLiveData.postValue(
                            UpdateFWStatus(
                                UpdateState.ERROR,
                                failure = BaseException(AccountType.FileDownloadRequest)
                            )
                        )
                    }
                    is ApiResult.Failure -> {
                        resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, failure = result.exception))
                    }
                }
            })
        } else {
            resultLiveData.postValue(
                UpdateFWStatus(UpdateState.ERROR, failure = BaseException(AccountType.FileDownloadRequest))
            )
        }
    }

    private fun handleBluetoothResult(result: BluetoothResult) {
        when (result) {
            is BluetoothResult.Success -> {
                val data = result.value
                resultLiveData.postValue(UpdateFWStatus(data.syncStatus, data.count))
                if (data.syncStatus != UpdateState.SYNCING) {
                    data.syncStatus
                    UpdateState.NONE
                }
            }
            is BluetoothResult.Failure -> resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, connectionError = result.error))
        }
    }

    // Compares the major, minor and patch parts; true when str2 is newer than str1.
    private fun compareVersionStrings(str1: String, str2: String): Boolean {
        val vals1 = str1.split(".")
        val vals2 = str2.split(".")
        if (vals2.isEmpty()) return false
        if (vals1.isEmpty()) return true
        for (i in 0..2) {
            val num1 = vals1[i].toIntOrNull()
            val num2 = vals2[i].toIntOrNull()
            // an unparsable part means an update unless only the new version is unparsable
            if (num1 == null || num2 == null) return num1 == null
            if (num2 > num1) return true
            if (num1 > num2) return false
            if (i < 2) {
                if (vals2.size <= i + 1) return false
                if (vals1.size <= i + 1) return true
            }
        }
        return false
    }

    protected fun splitBaseUrl(url: String?): Array<String>? {
        val sitesStr = ".com"
        if (url != null && url.contains(sitesStr)) {
            val length = sitesStr.length
            // the base part keeps the character that follows the domain
            val index = url.indexOf(sitesStr) + length + 1
            return arrayOf(url.substring(0, index), url.substring(index, url.length))
        }
        return null
    }
}
