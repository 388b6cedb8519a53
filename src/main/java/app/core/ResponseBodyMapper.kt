package app.core

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * Takes the body out of a download response; a failed response or an empty body errors the stream.
 */
object ResponseBodyMapper : Function<Response<ResponseBody>, ResponseBody> {
    override fun apply(response: Response<ResponseBody>): ResponseBody {
        if (!response.isSuccessful) throw HttpException(response)
        return response.body() ?: throw IllegalStateException("Empty body downloading ${response.raw().request.url}")
    }
}
