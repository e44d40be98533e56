package com.calrorex.part;

import java.util.List;

public interface PartController {

    /**
     * Returns every connected part, with no type filter.
     */
    List<Part> getPartList();

    /**
     * 部件获取
     * <p>
     * 获取当前链接的部件列表,使用着需要自己进行部件可用性判断，
     * 如：获取出来的部件中是否存在指定部件ID
     *
     * @return 部件列表
     */
    List<Part> getPartList(String type);

    /**
     * 根据id获取部件
     *
     * @param partId 部件id
     * @return 部件
     * @throws PartNotFoundException
     */
    Part getPart(String partId) throws PartNotFoundException;

    /**
     * True only when getPart succeeds; a lookup error counts as not connected.
     */
    boolean isPartConnected(String partId);

    void registerListener(String partId, PartListener listener);

    void unregisterListener(PartListener listener);
}
