/*
 * Turns a JSON array of ad unit configs into ad loaders and drives showing, preloading and cache
 * checks. parseConfigs filters the array into AdUnitConfig entries, createRequests turns them into
 * AdLoader instances, and showAds and preloadAds combine those into a PriorityAdLoader, reusing
 * one held in RequestRegistry under the joined key. showFromConfig builds loaders from unit ids
 * only when AdCache holds one of them, otherwise falling back to an EmptyLoader if showEmpty is
 * set. The shared enableOverrides map is read during parsing in debug builds only.
 */
package app.ads.config

import android.text.TextUtils
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.ads.AdSize
import ad.loader.AdCache
import ad.loader.AdLoader
import ad.loader.PriorityAdLoader
import ad.loader.AdView
import ad.loader.AdLoadListener
import ad.loader.AdEventListener
import ad.loader.RequestRegistry
import app.ad2.createAd
import app.ads.core.empty.EmptyLoader
import app.core.base.AppContext
import app.util.AdUtils
import org.json.JSONArray

/**
 * 广告配置加载与展示管理类
 * @desc 用于根据配置加载和展示广告
 */
object AdConfigLoader {
    /** 调试时强制开关配置的映射表，key为广告源，value为是否启用 */
    val enableOverrides = mutableMapOf<String, Boolean>()
    /**
     * 有缓存广告时显示缓存广告，否则按需显示空广告
     * @param jsonConfig 广告配置json字符串
     * @param group      广告容器
     * @param callback   加载回调
     * @param showEmpty  没有缓存时显示空广告
     */
    fun showFromConfig(jsonConfig: String, group: ViewGroup?, frameConfig: AdView.FrameConfig = AdView.FrameConfig(), loadListener: AdLoadListener? = null, callback: AdEventListener? = null, showEmpty: Boolean = false) {
        // 解析为 id 列表
        val ids = mutableListOf<String>(); parseConfigs(jsonConfig)?.forEach { if(!TextUtils.isEmpty(it.unitId)) ids.add(it.unitId) };
        // 判断本地缓存
        if(ids.any { AdCache.isCached(it) }) { val loader = PriorityAdLoader(*ids.toTypedArray()); loader.bindDisabled = false; loader.config = frameConfig; loader.load(group, loadListener, callback) }
        else if(showEmpty) { val loaders = arrayOf<AdLoader<*>>(EmptyLoader()); val key = loaders.map { it.key }.joinToString("_"); val loader = RequestRegistry.loaders()[key] ?: PriorityAdLoader(*loaders); loader.bindDisabled = false; loader.config = frameConfig; loader.load(group, loadListener, callback) }
    }
    /**
     * 加载并显示广告
     * @param config      广告配置json字符串
     * @param amSize      事先要缓存的广告尺寸
     * @param alSize      事先要拉取的广告大小（Max用）
     * @param adContainer 广告容器
     * @param showEmpty   显示空广告
     * @param callback    加载回调
     */
    fun showAds(config: String?, amSize: AdSize = AdSize.MEDIUM_RECTANGLE, alSize: MaxAdFormat = MaxAdFormat.BANNER, adContainer: ViewGroup, frameConfig: AdView.FrameConfig = AdView.FrameConfig(), loadListener: AdLoadListener? = null, callback: AdEventListener? = null, showEmpty: Boolean = false) {
        // Returns early when no loader could be built, so nothing is loaded into adContainer; with
        // showEmpty true the list holds at least the EmptyLoader.
        val loaders = createRequests(config, amSize, alSize, showEmpty); if(loaders.isEmpty()) return
        // The key joins loader keys with underscores, e.g. keys "a" and "b" give "a_b". A
        // registered request with that key is reused instead of building a new PriorityAdLoader.
        val key = loaders.map { it.key }.joinToString("_"); val loader = RequestRegistry.loaders()[key] ?: PriorityAdLoader(*loaders.toTypedArray()); loader.bindDisabled = false; loader.config = frameConfig; loader.load(adContainer, loadListener, callback)
    }
    /**
     * 预加载广告（配置文件方式）
     * @param config  广告配置json字符串
     * @param amSize  缓存的广告尺寸
     * @param alSize  拉取广告大小
     */
    fun preloadAds(config: String?, amSize: AdSize = AdSize.MEDIUM_RECTANGLE, alSize: MaxAdFormat = MaxAdFormat.BANNER) {
        // Passes showEmpty as false, so a config whose entries all fail or are filtered out leaves
        // nothing to preload.
        val loaders = createRequests(config, amSize, alSize, false); if(loaders.isEmpty()) return
        // The key is built as in showAds, so the same config yields the same key; here
        // bindDisabled is true, no container or listeners are passed and frameConfig is not
        // assigned.
        val key = loaders.map { it.key }.joinToString("_"); val loader = RequestRegistry.loaders()[key] ?: PriorityAdLoader(*loaders.toTypedArray()); loader.bindDisabled = true; loader.load(null,null,null)
    }
    /**
     * 创建广告加载器列表
     * @param config    广告配置json字符串
     * @param showEmpty 是否追加优先级为0的空广告
     * @return          广告加载器列表
     */
    fun createRequests(config: String?, amSize: AdSize, alSize: MaxAdFormat, showEmpty: Boolean): List<AdLoader<*>> {
        // Each parsed entry goes through createAd; an exception is rethrown in debug builds, while
        // in other builds only that entry is dropped and the rest keep their config order.
        val adLoaders = mutableListOf<AdLoader<*>>(); parseConfigs(config)?.forEach { unitConfig -> val adLoader = try { unitConfig.createAd(amSize, alSize) }catch (e: Exception) { if(AppContext.isDebug()) throw e;  null }; if(adLoader != null) adLoaders.add(adLoader) }
        // The EmptyLoader goes last with priority 0.
        if(showEmpty) adLoaders.add(EmptyLoader().also{ it.priority = 0 })
        return adLoaders
    }
    /**
     * 判断配置中是否有已缓存的广告
     * @param jsonConfig 广告配置json字符串
     * @return           配置中是否有已缓存的广告
     */
    fun hasEnabledKey(jsonConfig: String): Boolean {
        // Stops at the first non-empty unitId that AdCache reports as cached; a null parse result
        // or no cached unit gives false.
        parseConfigs(jsonConfig)?.forEach { val key = it.unitId; if(TextUtils.isEmpty(key)) return@forEach; if(AdCache.isCached(key)) return true }; return false
    }
    /**
     * 解析广告配置json
     * @param config 广告配置json字符串
     * @return       解析后的配置对象列表
     */
    fun parseConfigs(config: String?): List<AdUnitConfig>? {
        // A null config or text that is not a JSON array yields null rather than an empty list.
        config ?: return null; val array: JSONArray = try { JSONArray(config) }catch (e: Exception) {  if(AppContext.isDebug()){  }; null } ?: return null
        // In debug builds an override for the element's source replaces its enable flag; entries
        // with enable false (default true) are logged and skipped, and only those with non-empty
        // unitId, source and type are kept. An element that throws, such as a non-object, is
        // logged and skipped without ending the loop.
        return mutableListOf<AdUnitConfig>().apply { for (i in 0 until array.length()) { try { val json = array.getJSONObject(i); if(AppContext.isDebug()) { val source = json.optString("source"); val enable = enableOverrides[source]; enable?.let { AdUtils.log("RemoteAd", "强制${if (it) "开启" else "关闭"}配置：json:$json");  json.put("enable", it) }; if (source == "am") { AppContext.isDebug() }; if (source == null) json.put("priority", 1000) }; if(json.optBoolean("enable", true)) { val unitConfig = AdUnitConfig(json); if (!TextUtils.isEmpty(unitConfig.unitId) && !TextUtils.isEmpty(unitConfig.source) && !TextUtils.isEmpty(unitConfig.type)) add(unitConfig) }else AdUtils.log("RemoteAd", "配置未启用：$json") }catch (e: Exception) { AdUtils.log("RemoteAd", "配置解析失败：$config") } } }
    }
}
