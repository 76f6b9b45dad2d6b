package com.renvozo.pug.upload

import com.renvozo.library.optimus.apm.File.FileEntry

import app.apm.upload.ApmResponse

/**
 * 上报事件接口协议类
 */
abstract class PugUploadCallBack {

    /**
     * 上报开始
     */
    open fun onStart() {

    }

    /**
     * 上报结束
     *
     * @param isSuccess 是否成功
     * @param response  返回的信息
     */
    open fun onComplete(isSuccess: Boolean, response: ApmResponse?) {

    }

    /**
     * 文件加入上报队列
     *
     * @param uploadList 文件列表
     */
    open fun onPreUploadFile(uploadList: List<FileEntry>?) {

    }

    /**
     * 文件上报结束
     *
     * @param uploadFileCount 需要上报的总文件
     * @param successCount    上报成功的文件
     */
    open fun onUploadFileComplete(uploadFileCount: Int, successCount: Int) {

    }

}
