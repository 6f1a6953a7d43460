/*
 * Gives notifiers a Target type to deliver onSuccess and onFailure calls to.
 */
package pigeon.result

import target.Target

interface ResultTarget : Target
