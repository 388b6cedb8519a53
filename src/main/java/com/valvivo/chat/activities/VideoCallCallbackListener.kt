package com.valvivo.chat.activities

import app.core.ConsultationPresenter

/** The host's listener of a one-to-one call request (ConsultationPresenter.Listener). */
typealias VideoCallCallbackListener = ConsultationPresenter.Listener
