package com.seldano.chat.data.webservices

/** Backend the customer SDK talks to; the order (DEV, STAGING, PROD) is read by ordinal. */
enum class CustomerSdkBuildMode { DEV, STAGING, PROD }
