package app.view.values

import com.renvozo.mtsubown.flow.PayRequest

/**
 * One step of a payment's chain of handlers; handle always takes a PayRequest, whatever type
 * argument Request is given.
 */
interface RequestHandler<Request> {
    fun handle(request: PayRequest)
}
