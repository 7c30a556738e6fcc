/*
 * Adds shared query parameters, a bearer token header and an MD5 signature to outgoing requests,
 * logs each request and response, and caches successful GET bodies for offline use. intercept
 * signs the request through addParams, which calls getHash on a request that already carries the
 * time parameter. When the network is available, the signed request is forwarded and its
 * successful GET body is stored under the unsigned URL. Otherwise the interceptor answers from
 * that cache with a synthetic 200 response. Both paths end in logForResponse, which may replace
 * the body because reading it consumes it.
 */
package com.obdeno.jibu.network.BetaInterceptor

import android.text.TextUtils
import com.obdeno.jibu.App
import com.obdeno.jibu.network.cache.CacheBean
import com.obdeno.jibu.network.cache.CacheManager
import com.obdeno.jibu.util.AppChannels
import com.obdeno.jibu.util.DeviceUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.Md5Util
import com.obdeno.jibu.util.NetworkUtil
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException

/**
 * Beta版本的拦截器
 */
class BetaInterceptor(private val showResponse: Boolean = true) : Interceptor {

    /**
     * One CacheManager per interceptor instance, built from the application context and shared by
     * the online write and the offline read.
     */
    private val mCacheManager = CacheManager(App.getContext())

    override fun intercept(chain: Interceptor.Chain): Response {

        LogUtil.d("hhh---,intercept")
        val request = chain.request()
        // The key is the URL before addParams appends time and hash, so one endpoint maps to one
        // cache entry even though the signed URL changes every second.
        val cacheKey = request.url().toString()

        logForRequest(request)
        val newRequest = addParams(request)

        var response: Response?

        if (NetworkUtil.isNetworkAvailable(App.getContext())) {//有网络,能请求到网络,就可以更新缓存文件了

            val isGetRequest = (newRequest.method() == "GET")

            // Only the signed request goes to the network; the original request is used for the
            // cache key, the logs and the offline response.
            response = chain.proceed(newRequest)

            //缓存
            if (isGetRequest && response.isSuccessful) {
                var responseBody = response.body()
                // The media type is taken before the body is consumed, so the rebuilt body keeps
                // the same content type.
                val mediaType = responseBody?.contentType()
                //1,读取网络数据,但是responseBody只能读取一次,所以赶紧记录下来
                val responseStr = response.body()?.string()

                //2,写缓存
                val cacheBean = CacheBean(System.currentTimeMillis(), responseStr ?: "")
                LogUtil.d("hhh---,cacheBean = $cacheBean")
                // Each successful GET overwrites the entry for its key with the current time and
                // the body text; a null body is stored as an empty string.
                mCacheManager.writeCache(cacheKey, cacheBean)


                //3,更新response的responseBody,不然就拿不到了
                responseBody = ResponseBody.create(mediaType, responseStr)
                // Without this rebuild, the caller and logForResponse would receive a body that
                // has already been read.
                response = response.newBuilder().body(responseBody).build()
            }

        } else {//无网络
            var cacheContent = mCacheManager.getCache(cacheKey).content

            // Marks cached JSON by inserting a field before the closing brace, so {"a":1} becomes
            // {"a":1,"isCache":true}.
            if (!TextUtils.isEmpty(cacheContent) && cacheContent!!.endsWith("}")) {
                cacheContent = cacheContent.substring(0, cacheContent.length - 1) + ",\"isCache\":true}"
            } else {
                // Content that is missing or does not end with a brace becomes an empty body, so
                // callers get a 200 with JSON content type instead of an error when nothing usable
                // is cached.
                cacheContent = ""
            }

            LogUtil.d("hhh---,cacheContent = $cacheContent")

            //1,依旧是读取缓存的数据,
            response = Response.Builder()
                    .body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), cacheContent))
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("缓存")
                    .build()
        }

        // Both branches pass through here, and the returned response may carry a rebuilt body.
        return logForResponse(response)

    }

    /**
     * 通用的参数add
     */
    private fun addParams(request: Request): Request {

        LogUtil.d("hhh---,System.currentTimeMillis() = ${System.currentTimeMillis()}")
        LogUtil.d("hhh---,getServiceTimeDiff = ${DeviceUtil.getServiceTimeDiff()}")

        val httpUrlBuilder = request.url().newBuilder()
        // appid and apptype are fixed, while deviceid and channel come from the device and the
        // current channel source; addQueryParameter appends even if the name is already present.
        httpUrlBuilder.addQueryParameter("appid", "70")
        httpUrlBuilder.addQueryParameter("apptype", "jibu")
        httpUrlBuilder.addQueryParameter("deviceid", DeviceUtil.deviceId())
        httpUrlBuilder.addQueryParameter("channel", AppChannels.ChannelSource.current.channel())
        // Seconds since the epoch, so 1234567 ms gives "1234".
        httpUrlBuilder.addQueryParameter("time",
                (System.currentTimeMillis() / 1000).toString())

        var newBuilder = request.newBuilder()
        // header() replaces any Authorization header already on the request.
        newBuilder.header("Authorization", "Bearer " + DeviceUtil.token())
        newBuilder.url(httpUrlBuilder.build())


        // The hash is computed on a request that holds the time parameter but no hash yet, so it
        // never covers itself.
        val hash = getHash(newBuilder.build())

        val hashUrlBuilder = newBuilder.build().url().newBuilder()
        hashUrlBuilder.addQueryParameter("hash", hash)
        return newBuilder.url(hashUrlBuilder.build()).build()
    }

    /**
     * 拿到hash
     *
     * appkey
     * 版本号 -> v1.1.1
     * path的后面部分
     * appid
     * deviceid
     * channel
     * time
     */
    private fun getHash(request: Request): String {

        //截取全路径,把v1.1.1之后的内容截取出来 /v1.1.1/devicetoken
        val path = request.url().encodedPath()
        // The path /v1.1.1/devicetoken yields "devicetoken"; a path without "v1.1.1/" is kept
        // whole, because substringAfter returns the input when the delimiter is missing.
        var v111Path = path.substringAfter("v1.1.1/")

        val appKey = "YOUR_APP_KEY"
        // The parts are joined with no separator in a fixed order; reordering them or changing any
        // value changes the digest.
        var raw = appKey//appkey
        raw += "v1.1.1"//v1.1.1
        raw += v111Path//path的后面部分
        raw += "70"//appiD
        raw += DeviceUtil.deviceId()//deviceid
        raw += AppChannels.ChannelSource.current.channel()
        // The "time" query parameter itself, so the hash covers the time that is sent.
        raw += request.url().queryParameter("time")//time
        // The logged string leaves out the leading key.
        LogUtil.d("hhh---,hash = " + raw.removePrefix(appKey))
        return Md5Util.getMD5(raw).toLowerCase()
    }




    /**
     * 打印请求的信息
     */
    private fun logForRequest(request: Request) {
        // Any exception while logging is printed and swallowed, so logging never stops the request
        // from being sent.
        try {
            val url = request.url().toString()
            val headers = request.headers()
            LogUtil.i("method : " + request.method())
            if (headers != null && headers.size() > 0) {
                LogUtil.i("headers : " + headers.toString())
            }
            val requestBody = request.body()
            if (requestBody != null) {
                val mediaType = requestBody.contentType()
                if (mediaType != null) {
                    LogUtil.i("requestBody's contentType : $mediaType")
                    // Only text-like bodies are printed; others, such as file uploads, get a
                    // placeholder line.
                    if (isText(mediaType)) {
                        LogUtil.i("requestBody's content : " + bodyToString(request))
                    } else {
                        LogUtil.i("requestBody's content :  maybe [file part] , too large too print , ignored!")
                    }
                }
            }

            LogUtil.i("========request'log=======end")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 判断返回的是否是文本
     */
    private fun isText(mediaType: MediaType): Boolean {
        // text/plain matches on type, application/json;charset=UTF-8 matches on subtype, and
        // image/png fails both checks.
        if (mediaType.type() != null && mediaType.type() == "text") {
            return true
        }
        if (mediaType.subtype() != null
                && (mediaType.subtype() == "json"
                || mediaType.subtype() == "xml"
                || mediaType.subtype() == "html"
                || mediaType.subtype() == "webviewhtml")) {
            return true
        }
        return false
    }

    private fun bodyToString(request: Request): String {
        try {
            // writeTo copies the body into an in-memory buffer, and an IOException there turns
            // into a placeholder text.
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()!!.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "something error when show requestBody."
        }

    }

    private fun logForResponse(response: Response): Response {

        try {
            LogUtil.i("========response'log=======")
            val clone = response.newBuilder().build()
            LogUtil.i("url : " + clone.request().url())
            LogUtil.i("code : " + clone.code())
            LogUtil.i("protocol : " + clone.protocol())
            if (!TextUtils.isEmpty(clone.message()))
                LogUtil.i("message : " + clone.message())

            if (showResponse) {
                val body = clone.body()
                if (body != null) {
                    val mediaType = body.contentType()
                    if (null != mediaType) {
                        LogUtil.i("responseBody's contentType : $mediaType")
                        if (isText(mediaType)) {
                            // string() consumes the body, so the response is rebuilt with a fresh
                            // body of the same text and returned early, which skips the end marker
                            // line.
                            val resp = body.string()
                            LogUtil.i("responseBody's content : $resp")

                            val tmpBody = ResponseBody.create(mediaType, resp)
                            return response.newBuilder().body(tmpBody).build()
                        } else {
                            LogUtil.i("responseBody's content :  maybe [file part] , too large too print , ignored!")
                        }

                    }
                }

            }

            LogUtil.i("========response'log=======end")

        } catch (e: IOException) {
            // An IOException propagates to the caller, while any other exception is ignored and
            // the original response is returned.
            throw e
        } catch (e: Exception) {
        }

        // Non-text bodies, hidden bodies and other exceptions fall through to the unchanged response.
        return response
    }


    companion object {

        val TAG = "OkHttpUtils"
    }
}
