/*
 * Turns an incoming notify bundle into at most two NotifyActions for the observers whose filters
 * match. It first matches on the packet's own sname and uri, and that action carries the bundle
 * payload. For packets from the ypush service name, it then decodes the payload as a common notice
 * and matches again on the inner sname and uri, with the inner payload. Example: outer (ypush, 10)
 * whose payload decodes to (X, 7) checks the filters against both pairs.
 */
package com.norvino.hagorpc.core

import com.norvino.hagorpc.IRPCNotify
import com.norvino.hagorpc.NotifyBundle
import com.norvino.hagorpc.NotifyFilter
import com.norvino.hagorpc.RPCNotifyExtra
import com.norvino.hagorpc.RpcPacket
import com.norvino.hagorpc.ServiceRequest
import com.norvino.hagorpc.transport.Logger
import com.norvino.hagorpc.transport.PacketCodec

class RpcDispatcher : NotifyDispatcher() {
    
    /**
     * Decoding happens only for that service name. A decode exception is logged and yields null,
     * the same result as for any other service.
     */
    private fun parseYpush(packet: RpcPacket, bs: ByteArray): ServiceRequest? {
        try {
            if (packet.header.sname == "net.calvovio.ymicro.srv.ypush") {
                return PacketCodec.decodeCommonNotice(bs)
            }
        } catch (e: Exception) {
            Logger.error(getTag(), "get common notice header null")
        }
        return null
    }
    
    /**
     * Returns null when the map is empty or no filter matches. An observer listed under two
     * matching filters is added twice. notifyOnUI decides whether it goes to the UI list or the
     * background list.
     */
    private fun buildAction(
        packet: RpcPacket,
        sname: String,
        uri: Long,
        notifyMap: Map<NotifyFilter, List<IRPCNotify>>
    ): NotifyAction? {
        if (notifyMap.isNotEmpty()) {
            val matchedUIObservers = ArrayList<IRPCNotify>()
            val matchedBackgroundObservers = ArrayList<IRPCNotify>()
            notifyMap.forEach { (key, value) ->
                if (key.shouldFilter(sname, uri)) {
                    value.forEach { observer ->
                        if (observer.notifyOnUI()) {
                            matchedUIObservers.add(observer)
                        } else {
                            matchedBackgroundObservers.add(observer)
                        }
                    }
                }
            }
            
            if (matchedUIObservers.isNotEmpty() || matchedBackgroundObservers.isNotEmpty()) {
                val action = NotifyAction.obtain()
                // sname and uri are the values passed in, which for ypush are the inner ones.
                // Method and header still come from the outer packet.
                action.extra = RPCNotifyExtra(sname, packet.header.method, uri, packet.header)
                action.uiObservers = matchedUIObservers
                action.threadObservers = matchedBackgroundObservers
                return action
            }
        }
        return null
    }
    
    override fun getTag(): String {
        return "RpcDispatcher"
    }
    
    override fun collectActions(
        bundle: NotifyBundle,
        observerMap: Map<NotifyFilter, List<IRPCNotify>>,
    ): List<NotifyAction> {
        val result = mutableListOf<NotifyAction>()
        // An exception is logged, and the actions gathered before it are still returned.
        try {
            //rpc service
            var pAction = buildAction(
                bundle.protocol,
                bundle.protocol.header.sname,
                bundle.protocol.uri.toLong(),
                observerMap)
            if (pAction != null) {
                pAction.payload = bundle.payload
                result.add(pAction)
            }
            
            // push service
            val serviceRequest = parseYpush(bundle.protocol, bundle.payload)
            if (serviceRequest != null) {
                pAction = buildAction(
                    bundle.protocol,
                    serviceRequest.sname,
                    serviceRequest.uri,
                    observerMap)
                if (pAction != null) {
                    pAction.payload = serviceRequest.payload
                    result.add(pAction)
                }
            }
            
            if (result.isNotEmpty()) {
                Logger.info(getTag(), "find action bundle: $bundle, actionList: $result")
            } else {
                Logger.warn(getTag(), "find action list empty, bundle: $bundle")
            }
        } catch (e: Exception) {
            Logger.error(getTag(), "find action error, bundle: $bundle")
        }
        return result
    }
}
