/*
 * Lets a complaint request be enqueued with Retrofit without a handler; with both methods empty,
 * no result or error ever reaches the caller.
 */
package app.network

import complaints.ComplaintResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for a complaint whose outcome nobody waits for: the reply and a failure are both dropped.
 */
class SilentCallback : Callback<ComplaintResponse> {
    override fun onResponse(call: Call<ComplaintResponse>, response: Response<ComplaintResponse>) {
    }

    override fun onFailure(call: Call<ComplaintResponse>, t: Throwable) {
    }
}
