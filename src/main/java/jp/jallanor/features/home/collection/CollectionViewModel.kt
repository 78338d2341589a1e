package jp.jallanor.features.home.collection

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.lifecycle.w_2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayOutputStream
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import kotlin.jvm.internal.Ref

class CollectionViewModel : BaseViewModel() {

    val collectionListLiveData = w_2<List<CollectionModel>>()
    val showEmptyLiveData = w_2<Boolean>()

    private var collections: List<CollectionModel> = emptyList()

    var initial = true

    // filters[0] holds the group categories, filters[1] the content types
    var filters = listOf<FilterModel>()

    fun getCollectionList(context: Context) {
        // On error the loading indicator is hidden here. On success it stays visible until
        // applyFilters publishes the list.
        runPipeline(
            false,
            production = {
                showLoading()
                ApiRepository.getCollectionList(null, null)
            },
            onError = {
                hideLoading()
            },
            onComplete = {
                loadCollections(context)
            }
        )
    }

    fun loadCollections(context: Context) {
        val list = mutableListOf<CollectionModel>()
        // A null response or collection leaves the list empty, and filters and publishing still
        // run.
        DataRepository.collectionListResponse?.collection?.forEach {
            list.add(
                CollectionModel(
                    type = CollectionType.getAppTypeOf(it.content_type),
                    model = it.toCollectionInnerModel()
                )
            )
        }
        collections = list

        // Defaults are built once. Later reloads reuse the same FilterModel objects, so checked
        // states survive a refresh.
        if (filters.isEmpty()) {
            filters = FilterModel.FilterModelFactory.createDefaultFilters(context)
        }

        // A category is enabled only if at least one collection carries it. Checked is reset only
        // when enabled changes, so a newly available category starts checked, one that disappears
        // is unchecked, and unchanged ones keep the user's choice.
        filters[0].items.forEach { item ->
            val enabled = collections.any { it.model.groupCategory.contains(item.category) }
            if (item.enabled != enabled) {
                item.enabled = enabled
                item.checked = enabled
            }
        }

        filters[1].items.forEach { item ->
            val enabled = collections.any { it.type.typeValue == item.category }
            if (item.enabled != enabled) {
                item.enabled = enabled
                item.checked = enabled
            }
        }

        applyFilters(context)
    }

    fun applyFilters(context: Context) {
        var list = collections
        val enabledGroupFilters = filters[0]
            .items
            .filter { it.enabled && it.checked }
            .map { it.category }
        val enabledTypeFilters = filters[1]
            .items
            .filter { it.enabled && it.checked }
            .map { it.category }
        val isInitialFilterGroup = filters[0]
            .items
            .any { it.enabled && !it.checked }
        // The group filter applies only when some enabled category is unchecked. If every enabled
        // category is checked, nothing is filtered. If none are checked, the filter list is empty
        // and every item is dropped.
        if (enabledGroupFilters.size != filters[0].items.count { it.enabled } && isInitialFilterGroup) {
            list = list.filter { item ->
                item.model.groupCategory.any { it in enabledGroupFilters }
            }
        }

        // Same rule for content types. If all enabled types are checked the list passes through
        // unchanged, and if none are checked the list becomes empty.
        if (enabledTypeFilters.size != filters[1].items.count { it.enabled }) {
            list = list.filter { item ->
                enabledTypeFilters.contains(item.type.typeValue)
            }
        }

        // The empty view is shown only when filtering removed everything while DataRepository
        // still holds collections.
        showEmptyLiveData.k(list.isEmpty() && !DataRepository.getCollections().isEmpty())

        // This is a new list holding the same CollectionModel instances as collections, so bitmaps
        // assigned below are visible through both.
        val list1 = list.toMutableList()
        val needDownloadList =
            list1.filter { it.type == CollectionType.READING || it.type == CollectionType.STAR || it.type == CollectionType.REVUE }
        val size = needDownloadList.size
        // No image-bearing items means no callback would ever publish, so the list is published
        // here directly.
        if (size == 0) {
            hideLoading()
            collectionListLiveData.k(list1)
            return
        }

        // Images still at their type's default aspect ratio are downloaded first;
        // the list is published once every image-bearing item has been handled.
        val count = Ref.IntRef()
        needDownloadList.filter { it.type == CollectionType.READING }.forEach { collection ->
            val item = collection.model as CollectionInnerModel.CollectionReading
            // This is an exact floating-point comparison. Only an aspect still equal to this
            // literal starts a download, and any other value counts the item as done at once.
            if (item.imageAspect == 0.7654320987654321) {
                Glide
                    .with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val transform = CollectionBitmapTransformer(
                                resource,
                                item.imageAspect,
                                item.stageId,
                                item.horizontal
                            )
                            // The transformed bitmap is encoded as lossless PNG and decoded again,
                            // so collection.bitmap receives the decoded copy rather than the
                            // object transform() returned.
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            val record = transform.transform()
                            val byteArray = byteArrayOutputStream.apply {
                                record.compress(Bitmap.CompressFormat.PNG, 100, this)
                            }.toByteArray()
                            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                            collection.bitmap = bitmap
                            count.element += 1
                            if (count.element == size) {
                                hideLoading()
                                collectionListLiveData.k(list1)
                            }
                        }
                    })
            } else {
                count.element += 1
                if (count.element == size) {
                    hideLoading()
                    collectionListLiveData.k(list1)
                }
            }
        }
        needDownloadList.filter { it.type == CollectionType.STAR }.forEach { collection ->
            val item = collection.model as CollectionInnerModel.CollectionStar
            if (item.imageAspect == 1.4135802469135803) {
                Glide
                    .with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val transform = CollectionBitmapTransformer(
                                resource,
                                item.imageAspect,
                                item.stageId,
                                item.horizontal
                            )
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            val record = transform.transform()
                            val byteArray = byteArrayOutputStream.apply {
                                record.compress(Bitmap.CompressFormat.PNG, 100, this)
                            }.toByteArray()
                            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                            collection.bitmap = bitmap
                            count.element += 1
                            if (count.element == size) {
                                hideLoading()
                                collectionListLiveData.k(list1)
                            }
                        }
                    })
            } else {
                count.element += 1
                if (count.element == size) {
                    hideLoading()
                    collectionListLiveData.k(list1)
                }
            }
        }
        needDownloadList.filter { it.type == CollectionType.REVUE }.forEach { collection ->
            val item = collection.model as CollectionInnerModel.CollectionRevue
            if (item.imageAspect == 1.0526315789473684) {
                Glide
                    .with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val transform = CollectionBitmapTransformer(
                                resource,
                                item.imageAspect,
                                item.stageId,
                                item.horizontal
                            )
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            val record = transform.transform()
                            val byteArray = byteArrayOutputStream.apply {
                                record.compress(Bitmap.CompressFormat.PNG, 100, this)
                            }.toByteArray()
                            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                            collection.bitmap = bitmap
                            count.element += 1
                            if (count.element == size) {
                                hideLoading()
                                collectionListLiveData.k(list1)
                            }
                        }
                    })
            } else {
                count.element += 1
                if (count.element == size) {
                    hideLoading()
                    collectionListLiveData.k(list1)
                }
            }
        }
    }
}
