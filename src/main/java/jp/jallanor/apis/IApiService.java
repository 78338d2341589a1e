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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import retrofit2.Call;

/**
 * The pocket and splash screen config calls use full URLs, while every other call uses a relative
 * path from ApiConfig. Only the collection list, post and delete collection, my-best and common-id
 * calls carry HEADER_COMMON_ID_USER_KEY. Stage info, token exchange and member id go without any
 * @Headers header. Query keys ending in [] are the only ones bound to List arguments. Each method
 * returns a retrofit2 Call that the caller must execute or enqueue.
 */
public interface IApiService {

    /**
     * Get groups list
     */
    @GET(ApiConfig.PATH_GET_GROUPS)
    Call<GroupsResponseModel> getGroups();

    /**
     * Get revues list
     */
    @GET(ApiConfig.PATH_GET_REVUES)
    Call<RevuesResponseModel> getRevues(
            @Query("revue_year[]") List<String> revueYears,
            @Query("star_profile_id") String starId,
            @Query("revue_kind") String revueKind,
            @Query("group_category[]") List<String> groupIds,
            @Query("order") String order,
            @Query("limit") Integer limit,
            @Query("search_word") String searchWord
    );

    /**
     * Get stars list
     */
    @GET(ApiConfig.PATH_GET_STARS)
    Call<StarResponseModel> getStars(
            @Query("group_category[]") List<String> groupIds,
            @Query("search_word") String searchWord
    );


    /**
     * Get star profile by id
     */
    @GET(ApiConfig.PATH_GET_STAR_BY_ID)
    Call<StarProfile> getStarById(
            @Path("id") String id
    );

    /**
     * Get revue by id
     */
    @GET(ApiConfig.PATH_GET_REVUE_BY_ID)
    Call<RevueResponseModel> getRevueById(
            @Path("id") String id,
            @Query("revue_filter") String revueFilter
    );

    /**
     * Get pocket config
     */
    @GET(ApiConfig.PATH_GET_POCKET_CONFIG)
    Call<PocketConfig> getPocketConfig();

    /**
     * Get splash screen config
     */
    @GET(ApiConfig.PATH_GET_SPLASH_SCREEN_CONFIG)
    Call<SplashScreenConfigResponseModel> getSplashScreenConfig();

    /**
     * Get config
     */
    @GET(ApiConfig.PATH_GET_CONFIG)
    Call<ConfigResponseModel> getConfig();

    /**
     * Get news
     */
    @GET(ApiConfig.PATH_GET_NEWS)
    Call<NewsResponseModel> getNews(
            @Query("group_category[]") List<String> groupCategories,
            @Query("info_category[]") List<String> infoCategories,
            @Query("revue_id") String revueId,
            @Query("search_word") String searchWord,
            @Query("limit") Integer limit
    );

    /**
     * Get reading material list
     */
    @GET(ApiConfig.PATH_GET_READING_MATERIAL)
    Call<ReadingMaterialResponseModel> getReadingMaterial(
            @Query("revue_filter") String revueFilter,
            @Query("group_category[]") List<String> groupCategories,
            @Query("layout_kind[]") List<String> layoutKinds,
            @Query("connection_keyword") String connectionKeyword,
            @Query("revue_id") String revueId,
            @Query("star_profile_id") String starProfileId,
            @Query("search_word") String searchWord,
            @Query("limit") String limit,
            @Query("home_view") Boolean homeView,
            @Query("revue") String revue
    );

    /**
     * Get reading material detail
     */
    @GET(ApiConfig.PATH_GET_READING_MATERIAL_BY_ID)
    Call<ReadingMaterialDetailResponseModel> getReadingMaterialById(
            @Path("id") String id
    );

    /**
     * Get collection list
     */
    @Headers(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @POST(ApiConfig.PATH_POST_GET_COLLECTION_LIST)
    Call<GetCollectionListResponseModel> postGetCollectionList(
            @Body GetCollectionListRequestModel request
    );

    /**
     * Post collection
     */
    @Headers(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @POST(ApiConfig.PATH_POST_POST_COLLECTION)
    Call<CollectionResponseModel> postCollection(
            @Body CollectionRequestModel request
    );

    /**
     * Delete collection
     */
    @Headers(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @POST(ApiConfig.PATH_POST_DELETE_COLLECTION)
    Call<CollectionResponseModel> postDeleteCollection(
            @Body CollectionRequestModel request
    );

    /**
     * Get stage info
     */
    @POST(ApiConfig.PATH_POST_GET_STAGE_INFO)
    Call<GetStageInfoResponseModel> postGetStageInfo(
            @Body GetStageInfoRequestModel request
    );

    /**
     * Post kageki token exchange
     */
    @POST(ApiConfig.PATH_POST_KAGEKI_TOKEN_EXCHANGE)
    Call<KagekiTokenExchangeResponseModel> postKagekiTokenExchange(
            @Body KagekiTokenExchangeRequestModel request
    );

    /**
     * Post mybest
     */
    @Headers(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @POST(ApiConfig.PATH_POST_MY_BEST)
    Call<MyBestResponseModel> postMyBest(
            @Body MyBestRequestModel request
    );

    /**
     * Post register common id
     */
    @Headers(ApiConfig.HEADER_COMMON_ID_USER_KEY)
    @POST(ApiConfig.PATH_POST_COMMON_ID)
    Call<CommonIdRegisterResponseModel> postCommonId(
            @Body CommonIdRegisterRequestModel request
    );

    /**
     * Post get member id
     */
    @POST(ApiConfig.PATH_POST_GET_MEMBER_ID)
    Call<GetMemberIdResponseModel> postGetMemberId(
            @Body GetMemberIdRequestModel request
    );

}
