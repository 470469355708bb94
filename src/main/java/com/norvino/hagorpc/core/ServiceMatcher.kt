package com.norvino.hagorpc.core

import com.norvino.hagorpc.NotifyFilter

/**
 * 服务匹配过滤器，当[fullMatch]为true时，如果service字符串等于当前过滤器的service，并且uri为空时或者和当前过滤器的uri相同，那么通过.
 * 否则，当传入的service包含当前过滤器的[service]，并且uri为空或者相同时通过.
 * @param service 通知服务
 * @param uri 需要匹配的uri，为空时不限制
 * @param fullMatch 是否为全匹配
 */
class ServiceMatcher(
    val service: String = "",
    val uri: Long? = null,
    val fullMatch: Boolean) : NotifyFilter {

    /**
     * A null uri accepts any uri. Otherwise it must equal the given uri. With fullMatch false, the
     * service check is a substring test, not equality.
     */
    override fun shouldFilter(service: String, uri: Long): Boolean {
        return if (fullMatch) {
            this.service == service && (this.uri == null || this.uri == uri)
        } else {
            service.contains(this.service)
                    && (this.uri == null || this.uri == uri)
        }
    }

    /**
     * All three fields take part, so matchers built with the same arguments are equal and hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceMatcher) return false

        if (service != other.service) return false
        if (uri != other.uri) return false
        if (fullMatch != other.fullMatch) return false

        return true
    }

    override fun hashCode(): Int {
        var result = service.hashCode()
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + fullMatch.hashCode()
        return result
    }


}
