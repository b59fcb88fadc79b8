// Stand-in for org.linphone.core.RegistrationState of the SIP engine.
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed
}
