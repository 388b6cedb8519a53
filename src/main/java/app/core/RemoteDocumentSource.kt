package app.core

import com.seldano.chat.data.webservices.endpoints.FileApi

/**
 * Documents fetched from their own URLs through the SDK's file API.
 */
class RemoteDocumentSource(val api: FileApi)
