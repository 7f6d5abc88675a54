/*
 * Open base class for property references, adding no members to ReferenceBase.
 */
package references

public open class PropertyReference : ReferenceBase()
