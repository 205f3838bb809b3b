package com.cmstopcloud.librarys.utils;

import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.MenuListEntity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FastJsonToolsTest {

    @Test
    public void aServerAnswerAndItsModuleTextBecomeEntities() {
        String module = "{\"list\":{\"total\":25,\"nextpage\":true,\"lists\":[{\"contentid\":\"11\",\"title\":\"t1\","
                + "\"appid\":1,\"thumbs\":[\"a.jpg\",\"b.jpg\"]}]},\"slide\":{\"qtime\":5,\"lists\":[{\"title\":\"s1\"}]}}";
        String answer = "{\"state\":true,\"message\":\"success\",\"error\":\"\",\"data\":{\"list\":"
                + FastJsonTools.createJsonString(module) + "}}";

        BaseResultEntity result = FastJsonTools.createJsonBean(answer, BaseResultEntity.class);
        assertTrue(result.isState());
        assertEquals("success", result.getMessage());
        assertEquals(module, result.getData().getList());

        MenuListEntity menuList = FastJsonTools.createJsonBean(result.getData().getList(), MenuListEntity.class);
        assertEquals(25, menuList.getList().getTotal());
        assertTrue(menuList.getList().isNextpage());
        assertEquals("11", menuList.getList().getLists().get(0).getContentid());
        assertEquals("b.jpg", menuList.getList().getLists().get(0).getThumbs().get(1));
        assertEquals("s1", menuList.getSlide().getLists().get(0).getTitle());
    }

    @Test
    public void aFailedAnswerKeepsItsError() {
        BaseResultEntity result = FastJsonTools.createJsonBean("{\"state\":false,\"message\":\"sign error\",\"error\":\"1002\"}",
                BaseResultEntity.class);
        assertFalse(result.isState());
        assertEquals("1002", result.getError());
    }
}
