/*
 * Checks that ServiceFactory maps a service interface name to one reused implementation instance
 * and refuses an unmapped name.
 */
package kd.hr.hpfs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.hr.hpfs.mservice.HPFSRollbackService;

class ServiceFactoryTest {

    @Test
    void aMappedNameGivesOneInstanceOfItsImplementation() {
        Object service = ServiceFactory.getService("IHPFSRollbackService");
        assertTrue(service instanceof HPFSRollbackService);
        // Repeated lookups return the very same instance.
        assertSame(service, ServiceFactory.getService("IHPFSRollbackService"));
    }

    @Test
    void aNameItDoesNotMapIsRefusedWithItsName() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("IHPFSUnknownService"));
        // The exception message begins with the requested name.
        assertEquals("IHPFSUnknownService对应的服务实现未找到", e.getMessage());
    }
}
