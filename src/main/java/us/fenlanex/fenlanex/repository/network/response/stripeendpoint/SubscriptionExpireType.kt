package us.fenlanex.fenlanex.repository.network.response.stripeendpoint

/** How far off the premium subscription's expiry is. */
enum class SubscriptionExpireType { None, Expired, LessThen300Days, MoreThen300Days }
