/*
 * PuffBean subclass that routes its upload to ChunkComposeTask by returning that class from the
 * final getTaskClass override.
 */
package com.renvozo.puff.meitu.chunkcompse;

import bc.ChunkComposeTask;

import com.renvozo.puff.PuffBean;

import app.upload2.UploadBeanListener;

public class ChunkComposePuffBean extends PuffBean {

    protected ChunkComposePuffBean() {
        super(null);
    }

    @Override
    public final Class<? extends UploadBeanListener> getTaskClass() {
        return ChunkComposeTask.class;
    }
}
