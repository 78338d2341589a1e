package jp.jallanor.apis;

import java.util.List;

import jp.jallanor.models.CollectionRequestModel;
import jp.jallanor.models.CollectionResponseModel;
import jp.jallanor.models.CommonIdRegisterRequestModel;
import jp.jallanor.models.CommonIdRegisterResponseModel;
import jp.jallanor.models.ConfigResponseModel;
import jp.jallanor.models.GetCollectionListRequestModel;
import jp.jallanor.models.GetCollectionListResponseModel;
import jp.jallanor.models.GetMemberIdRequestModel;
import jp.jallanor.models.GetMemberIdResponseModel;
import jp.jallanor.models.GetStageInfoRequestModel;
import jp.jallanor.models.GetStageInfoResponseModel;
import jp.jallanor.models.GroupsResponseModel;
import jp.jallanor.models.KagekiTokenExchangeRequestModel;
import jp.jallanor.models.KagekiTokenExchangeResponseModel;
import jp.jallanor.models.MyBestRequestModel;
import jp.jallanor.models.MyBestResponseModel;
import jp.jallanor.models.NewsResponseModel;
import jp.jallanor.models.ReadingMaterialDetailResponseModel;
import jp.jallanor.models.ReadingMaterialResponseModel;
import jp.jallanor.models.RevueResponseModel;
import jp.jallanor.models.RevuesResponseModel;
import jp.jallanor.models.SplashScreenConfigResponseModel;
import jp.jallanor.models.StarProfile;
import jp.jallanor.models.StarResponseModel;
import jp.jallanor.models.pocket.PocketConfig;

import kd.a_2;
import kd.f_2;
import kd.k_2;
import kd.o_2;
import kd.s_2;
import kd.t;

import retrofit2.Call;

/**
 * The pocket and splash screen config calls use full URLs, while every other call uses a relative
 * path from ApiConfig. Only the collection list, post and delete collection, my-best and common-id
 * calls carry HEADER_COMMON_ID_USER_KEY. Stage info, token exchange and member id go without any
 * k_2 header. Query keys ending in [] are the only ones bound to List arguments. Each method
 * returns a retrofit2 Call that the caller must execute or enqueue.
 */
public interface IApiService {

    /**
     * Get groups list
     */
    @f_2(ApiConfig.PATH_GET_GROUPS)
    Call<GroupsResponseModel> getGroups();

    /**
     * Get revues list
     */
    @f_2(ApiConfig.PATH_GET_REVUES)
    Call<RevuesResponseModel> getRevues(
            @t("revue_year[]") List<String> revueYears,
            @t("star_profile_id") String starId,
            @t("revue_kind") String revueKind,
            @t("group_category[]") List<String> groupIds,
            @t("order") String order,
            @t("limit") Integer limit,
            @t("search_word") String searchWord
    );

    /**
     * Get stars list
     */
    @f_2(ApiConfig.PATH_GET_STARS)
    Call<StarResponseModel> getStars(
            @t("group_category[]") List<String> groupIds,
            @t("search_word") String searchWord
    );


    /**
     * Get star profile by id
     */
    @f_2(ApiConfig.PATH_GET_STAR_BY_ID)
    Call<StarProfile> getStarById(
            @s_2("id") String id
    );

    /**
     * Get revue by id
     */
    @f_2(ApiConfig.PATH_GET_REVUE_BY_ID)
    Call<RevueResponseModel> getRevueById(
            @s_2("id") String id,
            @t("revue_filter") String revueFilter
    );

    /**
     * Get pocket config
     */
    @f_2(ApiConfig.PATH_GET_POCKET_CONFIG)
    Call<PocketConfig> getPocketConfig();

    /**
     * Get splash screen config
     */
    @f_2(ApiConfig.PATH_GET_SPLASH_SCREEN_CONFIG)
    Call<SplashScreenConfigResponseModel> getSplashScreenConfig();

    /**
     * Get config
     */
    @f_2(ApiConfig.PATH_GET_CONFIG)
    Call<ConfigResponseModel> getConfig();

    /**
     * Get news
     */
    @f_2(ApiConfig.PATH_GET_NEWS)
    Call<NewsResponseModel> getNews(
            @t("group_category[]") List<String> groupCategories,
            @t("info_category[]") List<String> infoCategories,
            @t("revue_id") String revueId,
            @t("search_word") String searchWord,
            @t("limit") Integer limit
    );

    /**
     * Get reading material list
     */
    @f_2(ApiConfig.PATH_GET_READING_MATERIAL)
    Call<ReadingMaterialResponseModel> getReadingMaterial(
            @t("revue_filter") String revueFilter,
            @t("group_category[]") List<String> groupCategories,
            @t("layout_kind[]") List<String> layoutKinds,
            @t("connection_keyword") String connectionKeyword,
            @t("revue_id") String revueId,
            @t("star_profile_id") String starProfileId,
            @t("search_word") String searchWord,
            @t("limit") String limit,
            @t("home_view") Boolean homeView,
            @t("revue") String revue
    );

    /**
     * Get reading material detail
     */
    @f_2(ApiConfig.PATH_GET_READING_MATERIAL_BY_ID)
    Call<ReadingMaterialDetailResponseModel> getReadingMaterialById(
            @s_2("id") String id
    );

    /**
     * Get collection list
     */
    @k_2(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @o_2(ApiConfig.PATH_POST_GET_COLLECTION_LIST)
    Call<GetCollectionListResponseModel> postGetCollectionList(
            @a_2 GetCollectionListRequestModel request
    );

    /**
     * Post collection
     */
    @k_2(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @o_2(ApiConfig.PATH_POST_POST_COLLECTION)
    Call<CollectionResponseModel> postCollection(
            @a_2 CollectionRequestModel request
    );

    /**
     * Delete collection
     */
    @k_2(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @o_2(ApiConfig.PATH_POST_DELETE_COLLECTION)
    Call<CollectionResponseModel> postDeleteCollection(
            @a_2 CollectionRequestModel request
    );

    /**
     * Get stage info
     */
    @o_2(ApiConfig.PATH_POST_GET_STAGE_INFO)
    Call<GetStageInfoResponseModel> postGetStageInfo(
            @a_2 GetStageInfoRequestModel request
    );

    /**
     * Post kageki token exchange
     */
    @o_2(ApiConfig.PATH_POST_KAGEKI_TOKEN_EXCHANGE)
    Call<KagekiTokenExchangeResponseModel> postKagekiTokenExchange(
            @a_2 KagekiTokenExchangeRequestModel request
    );

    /**
     * Post mybest
     */
    @k_2(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @o_2(ApiConfig.PATH_POST_MY_BEST)
    Call<MyBestResponseModel> postMyBest(
            @a_2 MyBestRequestModel request
    );

    /**
     * Post register common id
     */
    @k_2(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @o_2(ApiConfig.PATH_POST_COMMON_ID)
    Call<CommonIdRegisterResponseModel> postCommonId(
            @a_2 CommonIdRegisterRequestModel request
    );

    /**
     * Post get member id
     */
    @o_2(ApiConfig.PATH_POST_GET_MEMBER_ID)
    Call<GetMemberIdResponseModel> postGetMemberId(
            @a_2 GetMemberIdRequestModel request
    );

}
