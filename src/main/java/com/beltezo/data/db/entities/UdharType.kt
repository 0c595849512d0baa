/*
 * Direction of an UdharRecord: LENT when money was given out, BORROWED when it was received.
 */
package com.beltezo.data.db.entities

enum class UdharType { LENT, BORROWED }
