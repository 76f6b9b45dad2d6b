package ui.poolingtags

import androidx.customview.poolingcontainer.R

/**
 * Namespace object for tags used for PoolingContainer
 */
internal object PoolingContainerTags {
    /**
     * Resource ids serve as View tag keys, so they don't collide with other tags.
     */
    val poolingContainerListenerHolderTag = R.id.pooling_container_listener_holder_tag
    val isPoolingContainerTag = R.id.is_pooling_container_tag
}
