/*
 * Holds the service names that notification filters are keyed on. Each is a compile-time String
 * constant, so its value is inlined where it is used. Matching compares these strings
 * case-sensitively, so letter case in a name matters to both full and partial matchers.
 */
package com.norvino.hagorpc.core

/**
 * Two naming styles live here: short "ikxd_..._d" names and dotted "net.calvovio..." names.
 * ServiceMatcher compares against these strings, and with fullMatch false it tests containment. So
 * a shorter name can also match longer names that contain it, as noted below.
 */
object ServiceNames {

    /**
     * No name here that ends in "_d" contains another one, so partial matchers on these names
     * behave like exact ones, apart from GAME below.
     */
    const val CPROXY_D = "ikxd_cproxy_d"

    const val MSG_D = "ikxd_msg_d"

    const val TRACE_D = "ikxd_trace_d"

    const val NEARBY_D = "ikxd_nearby_d"

    const val ONLINE_D = "ikxd_online_d"

    const val PKGAME_D = "ikxd_pkgame_d"

    const val THROUGH_D = "ikxd_through_d"

    const val RELATION_D = "ikxd_relation_d"

    const val APPWEB_D = "ikxd_appweb_d"

    /**
     * "ikxd_game" is the start of GAMEPROXY_D, so a partial matcher on GAME also accepts that
     * service.
     */
    const val GAME = "ikxd_game"
    const val INFORM_AGAINST_D = "ikxd_inform_against_d"
    const val ROOM_D = "ikxd_room_d"

    const val APIGATEWAY_D = "ikxd_apigateway_d"

    const val GAMEPROXY_D = "ikxd_gameproxy_d"

    const val UINFO_D = "ikxd_uinfo_d"

    const val TASK_D = "ikxd_task_d"

    const val WEMEET_D = "ikxd_wemeet_d"

    const val ACTIVITY_D = "ikxd_activity_d"
    const val OFFICAL_MSG_D = "ikxd_offical_msg_d"
    /**
     * Contained in PAY_LEVEL_API ("net.calvovio.money.api.paylevel"), so a partial matcher on this
     * name accepts both services.
     */
    const val PAY_API = "net.calvovio.money.api.pay"
    const val RMGR_SRV = "net.calvovio.room.srv.rmgr"
    const val FOLLOW_SRV = "net.calvovio.room.srv.follow"
    const val YPUSH_SRV = "net.calvovio.ymicro.srv.ypush"
    const val BIGEMOJI_API = "net.calvovio.room.api.bigemoji"
    /**
     * These two "cim." names share neither prefix group, and neither contains the other.
     */
    const val PRIVATE_PROXY = "cim.private.hago.proxy"
    const val IMPUSH = "cim.impush"
    const val IMCHECK_SRV = "net.calvovio.im.srv.imcheck"
    const val GOLDCOIN_GAME_API = "net.calvovio.act.api.goldcoingame"
    const val ACTIVITY_API = "net.calvovio.active.api.activity"
    const val KTV_BIZ_API = "net.calvovio.ktv.api.biz"
    const val APP_CONFIG_CENTER_API = "net.calvovio.money.api.appconfigcenter"
    /**
     * "net.calvovio.money.api.contribrank" is contained in CONTRIB_RANK1_API, so a partial matcher on
     * this name also accepts that service.
     */
    const val CONTRIB_RANK_API = "net.calvovio.money.api.contribrank"
    const val CALCULATOR_API = "net.calvovio.room.api.calculator"
    const val MEDAL_API = "net.calvovio.money.api.medal"
    const val MIC_UP_SRV = "net.calvovio.room.srv.micup"
    const val INSHOW_API = "net.calvovio.money.api.inshow"
    const val ACCUMULATE_API = "net.calvovio.money.api.accumulate"
    const val LUCKY_GIFT_API = "net.calvovio.act.api.luckygift"
    const val RED_PACKET_API = "net.calvovio.money.api.redpacket"
    const val MAKE_FRIEND_SRV = "net.calvovio.room.srv.makefriend"
    const val SPINACH_API = "net.calvovio.money.api.spinach"
    const val BROADCAST_API = "net.calvovio.money.api.broadcast"
    const val GAMECOIN_API = "net.calvovio.money.api.gamecoin"

    const val GROUP_MGR_SRV = "net.calvovio.group.srv.mgr"
    const val CHAT_BUBBLE_API = "net.calvovio.money.api.chatbubble"
    const val NICK_COLOR_API = "net.calvovio.money.api.nickcolor"
    const val VIP_SEAT_API = "net.calvovio.money.api.vipseat"
    const val CONTRIB_RANK1_API = "net.calvovio.money.api.contribrank1"
    const val RP_TREE_SRV = "net.calvovio.room.srv.rptree"
    const val MORA_API = "net.calvovio.money.api.mora"
    const val ROOM_MSG_API = "net.calvovio.money.api.roommsg" // roommsg api
    const val CHANNEL_MGR_SRV = "net.calvovio.channel.srv.mgr"
    /**
     * SHOW_PK_API differs in its middle segment, so neither PK name contains the other.
     */
    const val PK_API = "net.calvovio.money.api.pk"
    const val COM_NOTIFY_API = "net.calvovio.money.api.comnotify"
    /**
     * Mixed case is kept as written: a lowercase "teambattle" would not match this name.
     */
    const val TEAM_BATTLE_SRV = "net.calvovio.channel.srv.teamBattle"
    const val ANCHOR_TASK_API = "net.calvovio.money.api.anchortask"

    const val FLOATING_MSG_API = "net.calvovio.money.api.floatingmsg"

    /**
     * Differs from UINFO_D in style, so a matcher on one never accepts the other.
     */
    const val UINFO_API = "net.calvovio.uinfo.api.uinfo"
    const val FLOATING_WINDOW_API = "net.calvovio.money.api.floatingwindow"
    const val STICKIES_API = "net.calvovio.omega.api.stickies"
    const val RREC_API = "net.calvovio.room.api.rrec"
    const val TOUCH_BUBBLE_API = "net.calvovio.money.api.touchbubble"
    const val LIMITED_IM_SRV = "net.calvovio.im.srv.limited"
    const val SHOW_PK_API = "net.calvovio.show.api.pk"
    const val ANCHOR_LEVEL_API = "net.calvovio.money.api.anchorlevel"

    const val ACCESS_RECORDS_API = "net.calvovio.base.api.accessrecords"

    /**
     * Contained in "net.calvovio.money.api.fans_club", so a partial matcher accepts both services.
     */
    const val FANS_API = "net.calvovio.money.api.fans"

    /**
     * Contained in FAMILY_PARTY_API, so a partial matcher on this name accepts both services.
     */
    const val FAMILY_API = "net.calvovio.money.api.family"
    const val FAMILY_PARTY_API = "net.calvovio.money.api.familyparty"
    const val CALL_ACT_SRV = "net.calvovio.channel.srv.callact"
    const val NEWCOMER_GUIDE_API = "net.calvovio.money.api.newcomerguide"
    const val USER_CARD_API = "net.calvovio.money.api.usercard"
    const val NOBLE_PRIZE_API = "net.calvovio.money.api.nobleprize"
    const val USER_LEVEL_SRV = "net.calvovio.rec.srv.userlevel"
    /**
     * Contained in NOBLE_PRIZE_API, so a partial matcher on this name accepts both services.
     */
    const val NOBLE_API = "net.calvovio.money.api.noble"
    const val PAY_LEVEL_API = "net.calvovio.money.api.paylevel"
    /**
     * Containment runs one way: a partial matcher on this name does not accept FANS_API.
     */
    const val FANS_CLUB_API = "net.calvovio.money.api.fans_club"

    const val ADDR_LIST_SRV = "net.calvovio.base.srv.addrlist"
    const val TURNTABLE_API = "net.calvovio.money.api.turntable"
    const val ROOM_PK_SRV = "net.calvovio.channel.srv.roompk"
    const val INNER_PK_SRV = "net.calvovio.channel.srv.innerpk"
    const val LOW_ACTIVE_API = "net.calvovio.act.api.lowactive"
    const val GIFT_PANEL_API = "net.calvovio.money.api.giftpanel"
    const val MATCH_POINT_API = "net.calvovio.money.api.matchpoint"

    const val CAROUSEL_SRV = "net.calvovio.channel.srv.carousel"

    const val PRIVILEGE_API = "net.calvovio.money.api.privilege"

    const val GAME_PLUGIN_SRV = "net.calvovio.chatroom.srv.gameplugin"

    const val TOAST_MSG_API = "net.calvovio.money.api.toastmsg"
    /**
     * Holds the same string as MAKE_FRIEND_SRV, so the two match the same services and build equal
     * ServiceMatcher instances.
     */
    const val MAKE_FRIEND_ALT_SRV = "net.calvovio.room.srv.makefriend"
    const val GIFT_WALL_API = "net.calvovio.money.api.giftwall"
    const val BROKER2_API = "net.calvovio.anchor.api.broker2"
    const val POPULARITY_SRV = "net.calvovio.ktv.srv.popularity"
    const val COUPLES_API = "net.calvovio.money.api.couples"
    const val SECRET_CALL_SRV = "net.calvovio.channel.srv.secretcall"
    const val INTERACT_API = "net.calvovio.money.api.interact"
}
