/*
 * Exercises the UserDBOperation singleton on Robolectric's application context. insertProject
 * returns 0 for a new top-level project and 1 for a second project with the same name, which is
 * then not stored. getCheckCount counts the spot-check records of the listed project ids.
 * project() builds the minimal Project these checks need, with type "1" and no parentId.
 */
package com.ixvivel.mobilebzt.yx.db;

import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserDBOperationTest {

    private static Project project(String id, String name) {
        Project project = new Project();
        project.setId(id);
        project.setProjectName(name);
        project.setProjectType("1");
        return project;
    }

    @Test
    public void insertProjectStoresOneTopLevelProjectPerName() {
        UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());

        assertEquals(0, udb.insertProject(project("p1", "Bridge")));
        Project stored = udb.getProjectById("p1");
        assertEquals("Bridge", stored.getProjectName());
        assertEquals("1", stored.getProjectType());
        // project() never sets parentId, so this "0" is filled in on the way into or out of
        // storage and marks the project as top-level.
        assertEquals("0", stored.getParentId());

        // p2 differs from p1 only in its id, so the rejection (1) and the missing row below come
        // from the duplicate name alone.
        assertEquals(1, udb.insertProject(project("p2", "Bridge")));
        assertNull(udb.getProjectById("p2"));
    }

    @Test
    public void getCheckCountSumsTheSpotChecksOfTheProjects() {
        UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
        SpotCheckRecord record = new SpotCheckRecord();
        record.setId("sc19");
        record.setProjectId("p19");
        udb.insertSpotCheckRecord(record);

        // One record inserted for p19 gives a count of 1 for a list holding only that id.
        assertEquals(1, udb.getCheckCount(Arrays.asList("p19")));
    }
}
