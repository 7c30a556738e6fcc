/*
 * Retrofit interface for the app's backend, covering device init, step sync, activities and
 * leaderboards, tasks, the turntable, coins, cash and invites. Every method returns an RxJava 1
 * `Observable` of `Response<T>`, which `AdBannerLayout` hands to `XtmHttp.toSubscribe` for
 * threading and lifecycle binding. Methods marked `@FormUrlEncoded` send their `@Field` arguments
 * in the POST body. `@GET` methods send `@Query` arguments in the URL. POSTs without parameters
 * send no fields.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.ActivityUserInfoRet
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.ChangeCashInfoRet
import com.obdeno.jibu.bean.ClickTurntableRet
import com.obdeno.jibu.bean.EventRegistrationBean
import com.obdeno.jibu.bean.GetGameCoinRet
import com.obdeno.jibu.bean.GetGoldIsRet
import com.obdeno.jibu.bean.IndexAdRet
import com.obdeno.jibu.bean.IndexVideoRet
import com.obdeno.jibu.bean.InviteBubbleRet
import com.obdeno.jibu.bean.NewGiftRet
import com.obdeno.jibu.bean.NewUserDialog
import com.obdeno.jibu.bean.PKListFragmentBean
import com.obdeno.jibu.bean.RecommendRet
import com.obdeno.jibu.bean.StartRet
import com.obdeno.jibu.bean.SyncStepRet
import com.obdeno.jibu.bean.TheCountSituationRet
import com.obdeno.jibu.bean.TipsRet
import com.obdeno.jibu.bean.ToPhaseOutBean
import com.obdeno.jibu.bean.ToPhaseOutDetailBean
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.bean.WelfareInfoRet
import com.obdeno.jibu.bean.WheelInfoRet
import com.obdeno.jibu.bean.mine.BaseBean
import com.obdeno.jibu.bean.mine.ChangeCashBean
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean
import com.obdeno.jibu.bean.mine.GoldDetailsBean
import com.obdeno.jibu.bean.mine.GoldInfoBean
import com.obdeno.jibu.bean.mine.InviteUserBean
import com.obdeno.jibu.bean.mine.PresentationDetailsBean
import com.obdeno.jibu.bean.mine.ProblemBean
import com.google.gson.JsonObject
import rx.Observable
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface XtmService {

    @FormUrlEncoded
    @POST("Common/Init/addDeviceToken")
    fun addDeviceToken(@Field("token") token: String): Observable<Response<JsonObject>>

    /**
     * Width and height go out as strings in the query, so the caller does the formatting.
     */
    @GET("Common/Init/start")
    fun start(@Query("width") width: String, @Query("height") height: String): Observable<Response<StartRet>>

    @GET("App/Step/index")
    fun getTheCountSituation(): Observable<Response<TheCountSituationRet>>

    /**
     * The body is parsed into `org.json.JSONObject`, unlike the Gson `JsonObject` that
     * `addDeviceToken` and `checkClipBoard` use.
     */
    @FormUrlEncoded
    @POST("App/Step/store")
    fun synchronousSteps(@Field("step") stepStr: String): Observable<Response<JSONObject>>

    /**
     * Sends the count as an `Int` to `syncStep`, a different path from `synchronousSteps`, which
     * posts `step` as a string to `store`.
     */
    @FormUrlEncoded
    @POST("App/Step/syncStep")
    fun upStepSyncStep(@Field("step") step: Int): Observable<Response<SyncStepRet>>

    /** 活动接口 */
    //榜单活动详情
    @GET("App/Activitie/userInfo")
    fun activityUserInfo(): Observable<Response<ActivityUserInfoRet>>

    //榜单接口
    @GET("App/Activitie/leaderboard")
    fun todaysRanking(): Observable<Response<PKListFragmentBean>>

    @GET("App/Adv/homeBar")
    fun homeBar(): Observable<Response<IndexAdRet>>

    /**
     * Reuses the update type nested in `StartRet` instead of a separate result class.
     */
    @GET("Common/Init/checkVersion")
    fun checkVersion(): Observable<Response<StartRet.UpdateBean>>

    @GET("App/Activitie/allActivitie")
    fun previousRankingCatalogue(): Observable<Response<ToPhaseOutBean>>

    /**
     * `activitieDate` is passed through unchecked, so the caller must use whatever format the
     * server expects.
     */
    @GET("App/Activitie/showActivitie")
    fun previousRankingCatalogueDetail(@Query("activitieDate") activitieDate: String): Observable<Response<ToPhaseOutDetailBean>>
    //活动报名请求信息

    @GET("App/Activitie/info")
    fun informationOfRegistration(): Observable<Response<EventRegistrationBean>>

    /**
     * Takes no parameters; the server decides the answer.
     */
    @GET("App/Activitie/isNewUser")
    fun isNewUser(): Observable<Response<NewUserDialog>>


    /*Task*/
    @GET("App/Task/getTodayWelfare")
    fun getTodayWelfare(): Observable<Response<WelfareInfoRet>>

    @GET("App/Task/newGift")
    fun newGift(): Observable<Response<NewGiftRet>>

    @GET("App/Task/recommend")
    fun recommend(): Observable<Response<RecommendRet>>

    @GET("App/Turntable/getInfo")
    fun wheelInfo(): Observable<Response<WheelInfoRet>>

    @GET("App/Turntable/clickTurntable")
    fun clickTurntable(): Observable<Response<ClickTurntableRet>>

    /**
     * POST with no fields, so the request has no form body. `getGoldIs` calls the same path by GET
     * and parses it into `GetGoldIsRet`.
     */
    @POST("App/CoinOrder/coinJibuInfo")
    fun coinJibuInfo(): Observable<Response<GoldInfoBean>>

    /**
     * Despite its name, `secondStr` is an `Int`; it is sent as the query parameter `second`.
     */
    @GET("App/CoinOrder/getGameCoin")
    fun getGameCoin(@Query("second") secondStr: Int): Observable<Response<GetGameCoinRet>>

    /**
     * `taskCoin`, `gameCoin` and `drawCoin` hit three paths but share `UdgeThePopUpRet` as their
     * result.
     */
    @GET("App/Adv/taskCoin")
    fun taskCoin(): Observable<Response<UdgeThePopUpRet>>

    @GET("App/Adv/gameCoin")
    fun gameCoin(): Observable<Response<UdgeThePopUpRet>>

    @GET("App/Adv/drawCoin")
    fun drawCoin(): Observable<Response<UdgeThePopUpRet>>

    @GET("App/CoinOrder/getLimitedInfo")
    fun getLimitedInfo(): Observable<Response<IndexVideoRet>>

    @GET("App/CoinOrder/getRedPacketCoin")
    fun getRedPacketCoin(): Observable<Response<AddCoinRet>>

    /**
     * Paged coin history: `page` and `limit` are sent unchanged. `getPageLists` below differs by
     * one letter and reads the cash log instead.
     */
    @GET("App/CoinOrder/getPageList")
    fun getPageList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<GoldDetailsBean>>

    @GET("App/CashLog/getPageList")
    fun getPageLists(@Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<PresentationDetailsBean>>

    @GET("App/CoinOrder/coinJibuInfo")
    fun getGoldIs(): Observable<Response<GetGoldIsRet>>

    @FormUrlEncoded
    @POST("App/Invite/invite")
    fun getInvite(@Field("code") code: String): Observable<Response<BaseBean>>

    @GET("App/Invite/myInvites")
    fun getMyInvite(): Observable<Response<InviteUserBean>>

    /**
     * Kotlin fills in the defaults before Retrofit sees the call. So a caller passing only `type`
     * still sends `relationId=0`, `second=0` and a `box` field.
     */
    @FormUrlEncoded
    @POST("App/CoinOrder/add")
    fun addCoin(@Field("type") type: Int, @Field("relationId") relationId: Int = 0, @Field("second") second: Int = 0, @Field("box") box: String = ""): Observable<Response<AddCoinRet>>

    @GET("App/CoinOrder/protocol")
    fun getGoldCoinStrategy(): Observable<Response<TipsRet>>

    /**
     * `problem`, `protocol`, `version` and `secret` are bodyless POSTs that differ only in path
     * and result type.
     */
    @POST("App/Currency/problem")
    fun problem(): Observable<Response<ProblemBean>>

    @POST("App/Currency/protocol")
    fun protocol(): Observable<Response<BaseBean>>

    /**
     * The single-key and array lookups take the same `key` parameter and both parse into
     * `DicInfoByKeyBean`; only the path differs.
     */
    @GET("Common/Common/getDicInfoByKey")
    fun getDicInfoByKey(@Query("key") key: String): Observable<Response<DicInfoByKeyBean>>

    @GET("Common/Common/getDicInfoByKeyArray")
    fun getDicInfoByKeyArray(@Query("key") key: String): Observable<Response<DicInfoByKeyBean>>

    /**
     * Form field names are sent exactly as written, so the capitalised `Content` and `Mobile` must
     * match the server's names.
     */
    @FormUrlEncoded
    @POST("App/Feedback/question")
    fun question(@Field("Content") content: String, @Field("Mobile") mobile: String): Observable<Response<BaseBean>>

    /**
     * Also parses into `DicInfoByKeyBean`, so the price choices share the dictionary type.
     */
    @GET("App/CashLog/getPriceChoicey")
    fun getPriceChoicey(@Query("key") key: String): Observable<Response<DicInfoByKeyBean>>

    @FormUrlEncoded
    @POST("App/CashLog/withdrawalCash")
    fun withdrawalCash(@Field("withdrawType") withdrawType: String): Observable<Response<BaseBean>>

    @GET("App/Invite/inviteBubble")
    fun inviteBubble(): Observable<Response<InviteBubbleRet>>

    @GET("App/CashLog/getChangeInfo")
    fun getChangeInfo(): Observable<Response<ChangeCashInfoRet>>

    @GET("App/CashLog/getExchangeList")
    fun getExchangeList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<Response<ChangeCashBean>>

    /**
     * The result is typed `Any`, so callers get the body without a specific bean.
     */
    @GET("App/CashLog/exchangeCash")
    fun exchangeCash(): Observable<Response<Any>>

    /**
     * `AdBannerLayout.init` calls this with its local ad id as `cateTag`. It reads `Result.list`
     * and `Status` from the reply.
     */
    @FormUrlEncoded
    @POST("App/Adv/getInfoByCateTag")
    fun getInfoByCateTag(@Field("cateTag") infoCateTag: String): Observable<Response<AdInfoRet>>

    @POST("App/Currency/version")
    fun version(): Observable<Response<BaseBean>>

    @POST("App/Currency/secret")
    fun secret(): Observable<Response<BaseBean>>

    /**
     * Lives under `taobao/` rather than the `App`/`Common` prefixes used above, and returns a Gson
     * `JsonObject`.
     */
    @FormUrlEncoded
    @POST("taobao/cut")
    fun checkClipBoard(@Field("content") content: String): Observable<Response<JsonObject>>

}
