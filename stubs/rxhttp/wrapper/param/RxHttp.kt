// Stand-in for the RxHttp library (not served): requests run through OkHttp, JSON answers parsed by Gson; with the system property standin.server (else env STANDIN_SERVER) every URL goes to that server, keeping its path and query.
package rxhttp.wrapper.param

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

private val client = OkHttpClient()

class RxHttp private constructor(private val url: String, private val post: Boolean) {
    private val params = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, File>>()

    fun add(key: String, value: Any?) = apply { params += key to value.toString() }

    fun addAll(map: Map<String, *>) = apply { map.forEach { (k, v) -> add(k, v) } }

    fun addFile(key: String, file: File) = apply { files += key to file }

    fun <T : Any> toObservable(type: Class<T>): ObservableCall<T> =
        ObservableCall({ newCall(0) }) { Gson().fromJson(it.body!!.charStream(), type)!! }

    // With append, an existing file is resumed from its length; a 206 answer is appended, any other is written whole.
    fun toDownloadObservable(path: String, append: Boolean): ObservableCall<String> {
        val file = File(path)
        return ObservableCall({ newCall(if (append) file.length() else 0) }) { r ->
            val body = r.body!!
            val start = if (r.code == 206) file.length() else 0L
            val total = if (body.contentLength() < 0) -1 else start + body.contentLength()
            val main = Handler(Looper.getMainLooper())
            file.parentFile?.mkdirs()
            FileOutputStream(file, start > 0).use { out ->
                val input = body.byteStream()
                val buf = ByteArray(8192)
                var done = start
                var percent = -2L
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    val p = if (total > 0) done * 100 / total else -1
                    val listener = progress
                    if (listener != null && p != percent) {
                        percent = p
                        val item = Progress(done, total)
                        main.post { listener.accept(item) }
                    }
                }
            }
            path
        }
    }

    private fun newCall(from: Long): Call {
        var u = url.toHttpUrl()
        (System.getProperty("standin.server") ?: System.getenv("STANDIN_SERVER"))?.let {
            val s = it.toHttpUrl()
            u = u.newBuilder().scheme(s.scheme).host(s.host).port(s.port).build()
        }
        val b = Request.Builder()
        if (!post) {
            b.url(u.newBuilder().apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build())
        } else if (files.isEmpty()) {
            b.url(u).post(FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build())
        } else {
            b.url(u).post(MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                params.forEach { (k, v) -> addFormDataPart(k, v) }
                files.forEach { (k, f) ->
                    addFormDataPart(k, f.name, f.asRequestBody(URLConnection.guessContentTypeFromName(f.name)?.toMediaTypeOrNull()))
                }
            }.build())
        }
        if (from > 0) b.header("Range", "bytes=$from-")
        return client.newCall(b.build())
    }

    companion object {
        @JvmStatic
        fun get(url: String) = RxHttp(url, false)

        @JvmStatic
        fun postForm(url: String) = RxHttp(url, true)
    }
}

/**
 * Only the byte counts are carried, whereas RxHttp's Progress also gives the percentage done.
 */
class Progress(val currentSize: Long, val totalSize: Long)

// Emits the parsed answer once, on OkHttp's thread (or the subscribing thread after syncRequest); a non-2xx answer is an error.
class ObservableCall<T : Any> internal constructor(
    private val newCall: () -> Call,
    private val sync: Boolean = false,
    private val parse: ObservableCall<T>.(Response) -> T
) : Observable<T>() {
    internal var progress: Consumer<Progress>? = null

    fun syncRequest(): Observable<T> = ObservableCall(newCall, true, parse)

    fun onMainProgress(consumer: Consumer<Progress>): Observable<T> = apply { progress = consumer }

    override fun subscribeActual(observer: Observer<in T>) {
        val call = newCall()
        val d = Disposable.fromAction { call.cancel() }
        observer.onSubscribe(d)
        if (sync) {
            deliver(observer, d) { call.execute() }
        } else {
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (!d.isDisposed) observer.onError(e)
                }

                override fun onResponse(call: Call, response: Response) = deliver(observer, d) { response }
            })
        }
    }

    private fun deliver(observer: Observer<in T>, d: Disposable, response: () -> Response) {
        val value = try {
            response().use {
                if (!it.isSuccessful) throw IOException("HTTP ${it.code} for ${it.request.url}")
                parse(it)
            }
        } catch (e: Throwable) {
            if (!d.isDisposed) observer.onError(e)
            return
        }
        if (!d.isDisposed) {
            observer.onNext(value)
            observer.onComplete()
        }
    }
}
