/*
 * Holds only the list of files for a trust sale flow.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

//信托销售流程
public class TrustSaleFlowMode {
    public List<FileListMode> FileList;
}
