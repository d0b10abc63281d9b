<?xml version="1.0" encoding="UTF-8"?>
<!-- Plain-text report of the detector settings: captions from /config/labels,
     readable values from /config/translations. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:variable name="p" select="/config/properties"/>
  <xsl:variable name="t" select="/config/translations"/>
  <xsl:variable name="l" select="/config/labels"/>

  <xsl:template name="line">
    <xsl:param name="caption"/>
    <xsl:param name="value"/>
    <xsl:value-of select="concat($caption, ' ', $value, '&#10;')"/>
  </xsl:template>

  <xsl:template match="/">
    <xsl:text>Detector Settings Report&#10;========================&#10;</xsl:text>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="'Date:'"/>
      <xsl:with-param name="value" select="/config/temporary/dateReport"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_DetectorType"/>
      <xsl:with-param name="value" select="$p/detectorType"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="'Software Version:'"/>
      <xsl:with-param name="value" select="$p/sw_ver"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_User"/>
      <xsl:with-param name="value" select="$p/user"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_DetectorLocation"/>
      <xsl:with-param name="value" select="$p/location"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_Comments"/>
      <xsl:with-param name="value" select="$p/comments"/>
    </xsl:call-template>

    <xsl:value-of select="concat('&#10;', $l/JSettingsPanel.BORDER_UserModeParameters, '&#10;')"/>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="concat($l/JSettingsPanel.SLIDE_Application, ':')"/>
      <xsl:with-param name="value" select="$t/userModeApplication"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="concat($l/JSettingsPanel.SLIDE_Shock, ':')"/>
      <xsl:with-param name="value" select="$t/userModeShock"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_jLabelDigitalFilter"/>
      <xsl:with-param name="value" select="$t/userModeDigitalFilter"/>
    </xsl:call-template>

    <xsl:value-of select="concat('&#10;', $l/JSettingsPanel.BORDER_OperationalParameters, '&#10;')"/>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_TemperatureSurveillance"/>
      <xsl:with-param name="value" select="$t/temperatureSurveillance"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_upperLimit"/>
      <xsl:with-param name="value" select="concat($p/temperatureSurveillanceUpperLimit, ' C')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_LowerLimit"/>
      <xsl:with-param name="value" select="concat($p/temperatureSurveillanceLowerLimit, ' C')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_AlarmRelais"/>
      <xsl:with-param name="value" select="$t/alarmRelais"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_TestInputPolarity"/>
      <xsl:with-param name="value" select="$t/testInputPolarity"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_RemoteInputPolarity"/>
      <xsl:with-param name="value" select="$t/remoteInputPolarity"/>
    </xsl:call-template>

    <xsl:value-of select="concat('&#10;', $l/JStatusPanel.LABEL_activeSettings, '&#10;')"/>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="'DIP Switch:'"/>
      <xsl:with-param name="value" select="$t/dipswitch"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="concat($l/JStatusPanel.LABEL_application, ':')"/>
      <xsl:with-param name="value" select="$t/application"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="concat($l/JStatusPanel.LABEL_shock, ':')"/>
      <xsl:with-param name="value" select="$t/shock"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="caption" select="$l/JSettingsPanel.LABEL_jLabelDigitalFilter"/>
      <xsl:with-param name="value" select="$t/digitalFilter"/>
    </xsl:call-template>

    <xsl:value-of select="concat('&#10;', $l/JTabPane.TAB_EventMemory, '&#10;')"/>
    <xsl:value-of select="$t/eventmemory"/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
