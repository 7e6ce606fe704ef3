/*
 * Fetches a waveform from a given URL on the network dispatcher and decodes the response body into
 * WaveformDto through the Ktor client's deserialization.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlinx.coroutines.withContext

public class EpidemicWaveformRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
) {
    public suspend fun getWaveform(waveformUrl: String): WaveformDto {
        val urlHost = Url(waveformUrl)
        return withContext(appDispatchers.network) {
            client.get {
                url(waveformUrl)
                // Host and protocol are set again from the parsed URL after url(waveformUrl), so
                // the request keeps both as given.
                url.host = urlHost.host
                url.protocol = urlHost.protocol
                contentType(ContentType.Any)
            }.body()
        }
    }
}
