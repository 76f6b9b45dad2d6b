package app.view.values

import com.renvozo.mtsubown.flow.PayRequest

/**
 * handle always takes a nullable PayRequest, whatever type argument Request is given.
 */
interface RequestHandler<Request> {
    fun handle(request: PayRequest?)
}
