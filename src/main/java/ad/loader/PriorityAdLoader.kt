/*
 * Runs ad requests in priority groups, highest group first, after first trying the cache under
 * every request key. load() keeps the container weakly and stores the listeners, then
 * loadFromCache either finishes at once with a cached entry or registers this loader in
 * RequestRegistry and calls startNext. startNext launches every request of the top group with
 * requestListener. Each failure removes one request from pendingRequests, and the last failure
 * moves on to the next group, while the first success calls finish. finish acts once: it reports
 * to the load listener, unregisters the loader, binds the entry or caches it, and clears the
 * groups still left.
 */
package ad.loader

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.ViewGroup
import app.billing.PremiumStatus
import app.sdk.ad.local.AbsLocalRequest
import app.core.base.AppContext
import app.util.AdUtils
import java.lang.ref.WeakReference
import java.util.SortedMap
import java.util.TreeMap

class PriorityAdLoader {
    /**
     * The underscore-joined keys, under which this loader sits in RequestRegistry.loaders() while
     * it runs.
     */
    val cacheKey: String
    /**
     * Maps each priority to its group of requests, sorted ascending. startNext removes the highest
     * group on each call and finish clears the rest. Null for a loader built from keys alone.
     */
    var requestsByPriority: SortedMap<Int, MutableList<AdLoader<*>>?>? = null
    /**
     * Keys in constructor order, the order in which loadFromCache probes the cache.
     */
    val requestKeys: Array<String?>
    /**
     * A weak reference does not keep the container from being collected. finish and startNext both
     * treat a cleared reference as no container.
     */
    var containerRef: WeakReference<ViewGroup?>? = null
    var loadListener: AdLoadListener? = null
    var displayListener: AdEventListener? = null
    /**
     * When true, finish caches the entry instead of showing it.
     */
    var bindDisabled = false
    /**
     * Requests of the running group that have not failed yet. The group is used up when this list
     * becomes empty.
     */
    var pendingRequests: MutableList<AdLoader<*>>? = null
    /**
     * Set by the first finish. After that, late results are only cached and startNext does
     * nothing.
     */
    var finished = false
    var config: AdView.FrameConfig? = null

    /**
     * Requests are grouped by priority, keeping their array order inside a group. The TreeMap
     * sorts priorities ascending, so lastKey() is the highest. cacheKey joins the keys in order,
     * e.g. ["a","b"] gives "a_b".
     */
    constructor(vararg requests: AdLoader<*>) {
        requestKeys = arrayOfNulls(requests.size)
        for (i in requests.indices) requestKeys[i] = requests[i].key
        cacheKey = TextUtils.join("_", requestKeys)
        // LinkedHashMap keeps requests in array order inside each group, and the TreeMap copy then
        // sorts the priorities. For example, priorities [1,3,1] give {1:[r0,r2], 3:[r1]}, so r1
        // runs alone first.
        val groups: MutableMap<Int, MutableList<AdLoader<*>>?> = LinkedHashMap()
        for (request in requests) {
            var group = groups[request.priority]
            if (group == null) {
                group = ArrayList()
                groups[request.priority] = group
            }
            group.add(request)
        }
        requestsByPriority = TreeMap(groups)
    }

    /**
     * Without request groups, requestsByPriority stays null and load() can only look in the cache.
     */
    constructor(vararg keys: String?) {
        requestKeys = arrayOf(*keys)
        cacheKey = TextUtils.join("_", keys)
    }

    /**
     * A null entry means the whole load failed. fromTimeout and fromCache only feed the log line.
     */
    private fun finish(entry: AdCacheEntry<*>?, fromTimeout: Boolean = false, fromCache: Boolean = false) {
        // A result that arrives after this load has finished is cached rather than bound or
        // reported.
        if (!finished) {
            // Reports success whenever an entry is present, even if that entry then goes to the
            // cache instead of the screen.
            loadListener?.onFinished(entry != null)
            AdUtils.log("MyAdLoader", "本次请求全部结束", "请求ID:${entry?.key}", "是否成功:${entry != null}", "是否来自超时请求:${fromTimeout}", "是否来自缓存:${fromCache}")
            // Unregisters the loader so a later load under the same cacheKey is not treated as
            // still running.
            RequestRegistry.loaders().remove(cacheKey)
            finished = true
            if (entry != null) {
                val container = if (containerRef != null) containerRef!!.get() else null
                // The container is held weakly. If it was collected, binding is disabled, or bind
                // fails, the entry goes to the cache.
                if (!bindDisabled && entry.show(container, config)) {
                    // The listener is stored under the entry's key, the same key the AdMob loaders
                    // pass to AdEventHandler.sendEvent for clicks and closes.
                    displayListener?.let { AdEventHandler.listeners[entry.key] = it }
                    AdUtils.log("MyAdLoader", "广告数据绑定到界面", "请求ID:${entry.key}")
                } else {
                    AdCache.put(entry)
                    AdUtils.log("MyAdLoader", "广告容器不存在或绑定操作失败,数据放入缓存", "请求ID:${entry.key}")
                }
            }
            // Drops the groups that never ran. Because finished is now set, startNext would return
            // early anyway.
            requestsByPriority?.apply {
                clear()
            }
        } else {
            AdUtils.log("MyAdLoader", "请求成功且未超时,但本次请求已全局结束,数据放入缓存", "请求ID:${entry?.key} 实体:${entry?.data}")
            AdCache.put(entry)
        }
    }

    /**
     * For example, with keys ["a","b"] and only "b" cached, "a" misses, then b's entry finishes
     * the load with fromCache true.
     */
    fun loadFromCache(callback: (() -> Unit)) {
        // Keys are tried in array order. The first cache hit finishes the load and the callback is
        // skipped.
        for (key in requestKeys) {
            val entry = AdCache.get(key)
            AdUtils.log("MyAdLoader", "开始从缓存请求", "请求ID:$key")
            if (entry != null) {
                finish(entry, false, true)
                return
            }
            AdUtils.log("MyAdLoader", "从缓存请求失败", "请求ID:$key")
        }
        callback()
    }

    /**
     * One listener shared by every request this loader launches. Both outcomes go to
     * onRequestDone, and a failure passes a null result.
     */
    val requestListener: RequestListener = object : RequestListener {
        override fun onRequestSucceeded(adRequest: AdLoader<*>, result: AdCacheEntry<*>, fromTimeout: Boolean) {
            onRequestDone(adRequest, result, fromTimeout)
        }

        override fun onRequestFailed(adRequest: AdLoader<*>) {
            onRequestDone(adRequest, null, false)
        }
    }

    /**
     * A success finishes at once. The next group starts only after every request of the current
     * group has failed.
     */
    fun onRequestDone(request: AdLoader<*>, result: AdCacheEntry<*>?, fromTimeout: Boolean) {
        // Before the first startNext, pendingRequests is null, so a failure is ignored. For group
        // [x,y], x failing leaves [y], and y failing empties the list and startNext takes the next
        // lower priority.
        if (result == null) {
            pendingRequests?.remove(request)
            if (pendingRequests != null && pendingRequests!!.isEmpty()) {
                startNext()
            }
        } else {
            // A success ends the load without waiting for the rest of the group.
            finish(result, fromTimeout)
        }
    }

    fun startNext() {
        // These guards make an extra call harmless, either after finish or for a keys-only loader.
        if (finished) return
        if (requestsByPriority == null) return
        // All groups are used up with no success, so the load is reported as failed.
        if (requestsByPriority!!.isEmpty()) {
            finish(null)
            return
        }
        // 取出优先级最高的一组请求
        val pool: MutableList<AdLoader<*>>? = requestsByPriority!!.remove(requestsByPriority!!.lastKey())?.toMutableList()
        // Set before any request starts, since one may fail at once while the group is started.
        pendingRequests = pool?.toMutableList()
        if (pool != null) {
            for (request in pool) {
                // Every request, new or reused, reports back to this loader's onRequestDone.
                request.listener = requestListener
                val existingRequest = RequestRegistry.requests()[request.key]
                // A request with the same key is already registered. It is given this request's
                // callback and listener and prepared again, but load() is not called on it.
                if (existingRequest != null) {
                    AdUtils.log("MyAdLoader", "存在Id为${existingRequest.key}的请求，替换当前请求")
                    //更新原来的请求
                    existingRequest.callback = request.callback
                    // From here on, the existing request reports to this loader rather than to
                    // whichever loader launched it.
                    existingRequest.listener = request.listener
                    existingRequest.startRequest()
                } else {
                    AdUtils.log("MyAdLoader", "不存在Id为${request.key}的请求，发起新的请求")
                    // Null when there is no container or it was collected. The AdMob loaders then
                    // fall back to the current activity.
                    val activity: Activity? = containerRef?.get()?.let { AdUtils.findActivity(it) }
                    AdUtils.log("MyAdLoader", "开始发起请求过程", "请求ID:${request.key}")
                    // onStart is only sent for newly launched requests, never for reused ones.
                    request.callback?.run { onStart(request.key) }
                    // Registered before launching, so another loader asking for this key reuses
                    // it.
                    RequestRegistry.requests()[request.key] = request
                    // For premium users, each request is failed at once with condition_failure
                    // instead of loading.
                    if (PremiumStatus.isPro()) {
                        AdUtils.log("MyAdLoader", "不满足附加条件，不能发起请求", "请求ID:${request.key}", "开始时间:${request.requestTime}")
                        request.fail("condition_failure", null)
                    } else if (request is AbsLocalRequest<*, *>) {
                        request.loadAd(activity)
                    } else {
                        // The as? cast gives null instead of throwing when the service is missing
                        // or of another type.
                        val connectivityManager = AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                        val connected: Boolean? = if (connectivityManager != null) {
                            try {
                                connectivityManager.activeNetworkInfo?.isConnected
                            } catch (e: Exception) {
                                // Debug builds rethrow. Otherwise the state counts as unknown
                                // (null).
                                if (AppContext.isDebug()) throw e
                                null
                            }
                        } else {
                            null
                        }
                        // Only a network known to be disconnected fails the request. An unknown
                        // state still loads.
                        if (connected == false) {
                            request.fail("local_no_network", null)
                        } else {
                            request.startRequest()
                            request.loadAd(activity)
                            AdUtils.log("MyAdLoader", "${request::class.java.simpleName}发起请求，请求ID:${request.key}")
                        }
                    }
                }
            }
        }
    }

    /**
     * 发起广告请求
     *
     * @param container 广告容器, 上下文将同时传递到下级广告请求
     * @param listener 发起请求/请求结束监听器 只会回调最后一次的回调情况
     */
    fun load(container: ViewGroup?, listener: AdLoadListener?, displayListener: AdEventListener?) {
        // A null container keeps any earlier reference.
        if (container != null) {
            containerRef = WeakReference(container)
        }
        loadListener = listener
        this.displayListener = displayListener
        // onStart fires before the cache is checked, so a cache hit still produces onStart and
        // then onFinished(true).
        loadListener?.onStart()
        if (requestsByPriority == null) {
            // For a keys-only loader, a miss on every key ends the load with onFinished(false). It
            // leaves finished and the registry untouched.
            loadFromCache {
                loadListener?.onFinished(false)
                AdUtils.log("MyAdLoader", "本次请求全部结束", "只从缓存请求广告失败")
            }
        } else {
            loadFromCache {
                // Registered only after the cache missed.
                RequestRegistry.loaders()[cacheKey] = this
                startNext()
            }
        }
    }


}
