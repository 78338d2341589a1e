/*
 * Holds the header lines and endpoint paths that the Retrofit service annotations take as values.
 * The private constructor means INSTANCE is the only object of this class.
 */
package jp.jallanor.apis;

public final class ApiConfig {

    public static final ApiConfig INSTANCE = new ApiConfig();
    // user key
    public static final String HEADER_USER_KEY = "userKey: YOUR_USER_KEY";
    public static final String HEADER_COMMON_ID_USER_KEY = "userKey: YOUR_COMMON_ID_USER_KEY";
    public static final String PATH_GET_GROUPS = "groups";
    public static final String PATH_GET_REVUES = "revues";
    public static final String PATH_GET_STARS = "stars";
    public static final String PATH_GET_STAR_BY_ID = "star/{id}";
    public static final String PATH_GET_REVUE_BY_ID = "revue/{id}";
    /**
     * Full URLs like this one bypass the Retrofit base URL, while the relative paths are resolved
     * against it.
     */
    public static final String PATH_GET_POCKET_CONFIG = "https://config.example/webview_control/pocket_webview_config.json";
    public static final String PATH_GET_SPLASH_SCREEN_CONFIG = "https://config.example/webview_control/splash_screen_config.json";
    public static final String PATH_GET_CONFIG = "config";
    public static final String PATH_GET_NEWS = "news";
    public static final String PATH_GET_READING_MATERIAL = "reading-material";
    public static final String PATH_GET_READING_MATERIAL_BY_ID = "reading-material/{id}";
    public static final String PATH_POST_GET_COLLECTION_LIST = "get-collection-list";
    public static final String PATH_POST_POST_COLLECTION = "post-collection";
    public static final String PATH_POST_DELETE_COLLECTION = "delete-collection";
    public static final String PATH_POST_GET_STAGE_INFO = "get-stage-info";
    public static final String PATH_POST_KAGEKI_TOKEN_EXCHANGE = "kageki-token-exchange";
    public static final String PATH_POST_MY_BEST = "post-mybest";
    public static final String PATH_POST_COMMON_ID = "commonid";
    public static final String PATH_POST_GET_MEMBER_ID = "get-member-id";

    private ApiConfig() {
    }
}
