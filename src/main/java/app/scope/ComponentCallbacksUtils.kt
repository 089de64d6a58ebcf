package app.scope

import android.content.ComponentCallbacks

/**
 * Receivers that are D9.a_2 produce the result themselves, and all others go through E9.a_2.get().
 */
fun ComponentCallbacks.getScope(): N9.a_2 =
  when (this) {
    is D9.a_2 -> this.I1().d().b()
    else -> E9.a_2.get().d().b()
  }
