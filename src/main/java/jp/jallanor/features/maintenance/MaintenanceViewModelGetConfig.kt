package jp.jallanor.features.maintenance

import jp.jallanor.apis.Result
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.repositories.ApiRepository

// Fetches the config checked by MaintenanceViewModel
suspend fun MaintenanceViewModel.getConfig(): Result<ConfigResponseModel> = ApiRepository.getConfig()

// Requests the config with the loading state shown; success posts configEvent (MaintenanceResultHandler kind 1)
fun MaintenanceViewModel.refreshConfig() =
    runPipeline(withLoading = true, block = { getConfig() }, onError = null, onSuccess = MaintenanceResultHandler(this, 1))
