/*
 * Sends capture traffic (client start, video frames, telemetry, lux readings, text) over a
 * WebSocket and passes the server's replies back to a Listener. Every outgoing packet goes through
 * sendPacket into PacketTransport, along with the connection, an optional reply callback and an
 * error callback. Incoming bytes go from the socket callbacks into transport.receive, and the
 * PacketRouter sends Outcome, Failure and Progress packets to the private handlers. connect must
 * come first: text, client start and lux sends return silently while disconnected, and video
 * frames throw. Progress blends the transport's sent and processed fractions.
 */
package com.jallelor.sdk.network

import android.content.Context
import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.capture.Capture
import com.jallelor.sdk.capture.FrameAnnotation
import com.jallelor.sdk.config.CaptureSettings
import com.jallelor.sdk.core.Checkpoint
import com.jallelor.sdk.core.Checkpoints
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.core.exception.ServerException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.delivery.RetryDelay
import com.jallelor.sdk.delivery.TransportStats
import com.jallelor.sdk.encoder.EncoderType
import com.jallelor.sdk.lighting.LuxReading
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.model.CaptureResult
import com.jallelor.sdk.model.ClientStartPacket
import com.jallelor.sdk.packet.ClientStartResponse
import com.jallelor.sdk.packet.IncomingPacket
import com.jallelor.sdk.packet.OutgoingPacket
import com.jallelor.sdk.protocol.AuthInfo
import com.jallelor.sdk.protocol.FrameTracker
import com.jallelor.sdk.protocol.MessageId
import com.jallelor.sdk.protocol.PacketRouter
import com.jallelor.sdk.session.SessionTelemetry
import com.jallelor.sdk.socket.SocketEvents
import com.jallelor.sdk.socket.WebSocketConnection
import com.jallelor.sdk.transport.PacketTransport

class SocketClient(
    private val context: Context,
    url: String,
    token: String,
    options: Capture.Options,
    private val listener: Listener
) {
    /**
     * Must stay above connection, because buildUrl reads authInfo.getToken() and Kotlin
     * initializes properties in declaration order.
     */
    private val authInfo = AuthInfo(token, options)
    private val connection = WebSocketConnection(buildUrl(url), context, options)
    private val sender: FrameTracker = FrameTracker()

    /**
     * The PacketRouter map is keyed by packet class, so each lambda's cast matches the key it is
     * stored under. Timeouts go to onSocketTimeout.
     */
    private val transport =
        PacketTransport(
            options = options,
            timeoutSec = 5,
            timeoutHandler = this::onSocketTimeout,
            retryDelayApi = RetryDelay(5, context),
            stats = TransportStats(),
            packetMapper = PacketRouter(
                hashMapOf(
                    IncomingPacket.Outcome::class to { packet: IncomingPacket -> onAckPacket(packet as IncomingPacket.Outcome) },
                    IncomingPacket.Failure::class to { packet: IncomingPacket -> onServerError(packet as IncomingPacket.Failure) },
                    IncomingPacket.Progress::class to { packet: IncomingPacket -> onResultPacket(packet as IncomingPacket.Progress) }
                )
            )
        )

    interface Listener {
        fun onProgress(progress: Double)
        fun onFrame(settings: CaptureSettings)
        fun onResult(result: CaptureResult)
        fun onCompleted()
        fun onError(error: JalleLorException)
        fun onConnecting()
        fun onConnected()
        fun onDisconnected()
    }

    fun setFrameCount(num: Int) = transport.setExpectedFrames(num)

    @Synchronized
    fun sendText(text: String?) {
        if (!connection.isConnected()) return
        sendPacket(OutgoingPacket.Text(text)) { }
    }

    @Synchronized
    fun connect() = connectSocket()

    @Synchronized
    fun reset(reason: String? = null) {
        transport.cancelPending()
        listener.onCompleted()
        connection.close(reason)
    }

    @Synchronized
    fun sendClientStart(clientStartPacket: ClientStartPacket) {
        if (!connection.isConnected()) return
       Checkpoints.mark(Checkpoint.AND7)
        // The capabilities are built from the auth token and the start packet's internal options.
        val clientCapabilities = ClientInfoBuilder.build(context, authInfo.getToken(), clientStartPacket.internalOptions)
        val clientStart = OutgoingPacket.ClientStart(clientStartPacket, clientCapabilities)
        // The reply payload is parsed. Accepted hands the server's capture settings to onFrame,
        // and Rejected reports its error.
        sendPacket(clientStart) {
            val resultPayload = ClientStartResponse.parse(context, it.payload)
            when (resultPayload) {
                is ClientStartResponse.Accepted -> listener.onFrame(resultPayload.settings)
                is ClientStartResponse.Rejected -> listener.onError(resultPayload.error)
            }
        }
    }

    @Synchronized
    @Throws(JalleLorException::class)
    fun sendVideoFrame(
        data: ByteArray,
        timestamp: Long?,
        annotations: List<FrameAnnotation>?,
        faceRect: RectF?,
        biometricToken: String?,
        encoderType: EncoderType,
        frameType: FrameType,
        forStorage: Boolean,
        telemetry: SessionTelemetry.Report?
    ) {
        // Unlike the other send methods, a disconnected socket here is an error that the caller
        // must handle.
        if (!connection.isConnected()) throw NetworkException(
            context,
            "Cannot send video (socket not connected)"
        )
        // lastFrame() is non-null-asserted, so sendFrameResult must have recorded a frame before
        // the first video frame is sent.
        val frame = OutgoingPacket.VideoFrame(
            token = authInfo.getToken(),
            seq = transport.nextSequence(),
            hash = sender.lastFrame()!!,
            id = sender.frameId(),
            encoder = encoderType,
            // Frame indexes are one-based
            frameIndex = transport.frameCount() + 1,
            isFinal = forStorage,
            annotations = annotations,
            frameType = frameType,
            frameRect = faceRect,
            timestamp = timestamp,
            biometricToken = biometricToken,
            data = encodeData(data, forStorage)
        )
        // This counts the raw input size, not the encoded payload size.
        transport.addBytesSent(data.size)
        // Telemetry goes out only with storage frames, and ahead of the frame itself.
        if (forStorage) {
            telemetry?.let {
                sendPacket(OutgoingPacket.Telemetry(it))
            }
        }
        Checkpoints.mark(Checkpoint.AND6)
        // Each acknowledged frame advances the sent fraction and pushes a fresh progress value to
        // the listener.
        sendPacket(frame) {
            transport.acknowledgeFrame()
            listener.onProgress(getProgress())
        }
        // The count is raised after sending, so the next frame's index moves up by one. For
        // example, count 0 gives index 1 and then count 1.
        transport.incrementFrameCount()
    }

    @Synchronized
    fun sendLuxData(luxData: LuxReading) {
        if (!connection.isConnected()) return
        sendPacket(OutgoingPacket.Lux(luxData))
    }

    fun sendFrameResult(faceRect: CameraFrame, seq: Int) = sender.record(faceRect, seq)

    @Throws(JalleLorException::class)
    private fun encodeData(bitmapData: ByteArray, forStorage: Boolean): ByteArray {
        return try {
            transport.encode(bitmapData, forStorage, authInfo.getToken())
        } catch (e: PayloadEncodingException) {
            e.printStackTrace()
            throw UnexpectedErrorException(context, e)
        }
    }

    /**
     * The token becomes the last path segment: the base, then "/", then the token.
     */
    private fun buildUrl(base: String) = "$base/${authInfo.getToken()}"

    /**
     * A server progress report means upload is over, so the upload is marked finished before the
     * processing fraction is stored.
     */
    private fun onResultPacket(data: IncomingPacket.Progress) {
        transport.finishUpload()
        transport.setProcessingProgress(data.progress)
        listener.onProgress(getProgress())
    }

    /**
     * Pending work is cancelled, and the server's messageId is echoed in an acknowledgement with a
     * fresh id before the result is delivered.
     */
    private fun onAckPacket(data: IncomingPacket.Outcome) {
        transport.cancelPending()
        val ackData = CaptureResult(data.status, data.payload, authInfo.getToken())
        sendPacket(OutgoingPacket.Acknowledgement(MessageId.generate(), data.messageId))
        listener.onResult(ackData)
    }

    private fun onServerError(error: IncomingPacket.Failure) {
        transport.cancelPending()
        val exception = ServerException(context, error.message)
        listener.onError(exception)
    }

    private fun onDataReceived(bytes: ByteArray) {
        transport.receive(bytes) { listener.onError(UnexpectedErrorException(context, it)) }
    }

    private fun sendPacket(
        packet: OutgoingPacket,
        onResponse: ((IncomingPacket.Ack) -> Unit)? = null
    ) {
        Checkpoints.mark(Checkpoint.AND8)
        transport.send(packet, connection, onResponse) {
            listener.onError(
                UnexpectedErrorException(
                    context, it
                )
            )
        }
    }

    /**
     * Processing fills only the share not yet sent. With sent 0.5 and processed 0.4 this gives 0.5
     * + 0.5 × 0.4 = 0.7. Once sent is 1.0 the result stays 1.0.
     */
    fun getProgress(): Double =
        transport.sentFraction().let { current -> current + (1.0 - current) * transport.processedFraction() }

    private fun connectSocket() {
        // onClosing does nothing. Only onClosed cancels pending transport work. onConnecting fires
        // after the connect request is issued.
        connection.connect(object : SocketEvents.Listener {
            override fun onOpen() {
                listener.onConnected()
            }

            override fun onClosed() {
                transport.cancelPending()
                listener.onDisconnected()
            }

            override fun onClosing(reason: String, code: Int) {
            }

            override fun onFailure(errorMessage: String) {
                val exception = NetworkException(context, errorMessage)
                listener.onError(exception)
            }

            override fun onMessage(data: ByteArray) {
                onDataReceived(data)
            }
        })
        listener.onConnecting()
    }

    /**
     * reset calls onCompleted, so listeners see completion before the timeout error.
     */
    private fun onSocketTimeout(reason: String) {
        reset(reason)
        IPLog.e(TAG, "Socket timeout")
        val exception = NetworkException(context, "Socket timeout")
        listener.onError(exception)
    }

    companion object {
        private val TAG = "\uD83D\uDD0C " + "try"
    }
}
