package jp.jallanor.features.maintenance

import jp.jallanor.apis.Result
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.repositories.ApiRepository

// Fetches the config checked by MaintenanceViewModel
suspend fun MaintenanceViewModel.getConfig(): Result<ConfigResponseModel> = ApiRepository.getConfig()
